/*
 * Lists the document files that SearchFileModel found on storage and sends a tapped one's path to
 * StartJumpActivity.PrintActivity. initView sets the title, turns one title-bar icon into a help
 * button for WenActivity, and builds the list. It then observes SearchFileModel's shared LiveData,
 * which holds an empty list until a search posts. Nothing here starts a search.
 */
package com.zaltalor.mobileprint.modules.homePage.document.activity.documentList;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseMvpActivity;
import com.zaltalor.mobileprint.base.StartJumpActivity;
import com.zaltalor.mobileprint.modules.homePage.document.activity.wenhao.WenActivity;
import com.zaltalor.mobileprint.modules.homePage.document.adapter.DocumentListQuickAdapter;
import com.zaltalor.mobileprint.modules.homePage.document.presenter.SearchFileModel;

import java.util.ArrayList;

import utils.ResString;

/**
 * The local documents (StartJumpActivity.documentActivity mode 2): what SearchFileModel finds on
 * the phone. A tap prints the document; the help icon explains how to import one.
 */
public class DocumentListActivity extends BaseMvpActivity<Object> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_document;
    }

    @Override
    public void initView() {
        initTitle(ResString.getString(R.string.PT_LocalDocument_Title));
        // The title bar's back1 image becomes the help button; its icon, visibility and tap are
        // all set here.
        ImageView help = findViewById(R.id.back1);
        help.setImageResource(R.mipmap.wenhao);
        help.setVisibility(View.VISIBLE);
        help.setOnClickListener(v -> startActivity(new Intent(this, WenActivity.class)));
        RecyclerView recyclerView = findViewById(R.id.main_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        DocumentListQuickAdapter adapter = new DocumentListQuickAdapter(R.layout.item_document_list, new ArrayList<>());
        // The position indexes adapter.getData(), the list the observer refills, so a tap reads
        // the row as shown. PrintActivity receives a one-element path array.
        adapter.setOnItemClickListener((quickAdapter, view, position) ->
                StartJumpActivity.PrintActivity(this, new String[]{adapter.getData().get(position).getFilePath()}));
        recyclerView.setAdapter(adapter);
        // The observer refills the adapter's own list instead of handing it a new one, then
        // redraws every row. On start, LiveData delivers the latest value, so a search already
        // done shows at once.
        SearchFileModel.getInstance().getFiles().observe(this, files -> {
            adapter.getData().clear();
            adapter.getData().addAll(files);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Nothing loads here; the rows come through the observer set in initView.
     */
    @Override
    public void initData() {
    }
}
