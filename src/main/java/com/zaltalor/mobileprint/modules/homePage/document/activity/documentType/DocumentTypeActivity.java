/*
 * Lists document categories and opens the matching screen when a row is tapped, and also takes a
 * document picked from another app and sends a copy of it to printing. initView builds the list
 * from BaseData and routes each tap by row position. onResume starts the SearchFileModel file
 * search every time the screen comes to the front. onActivityResult copies the chosen content into
 * the temp folder through FileUtil, under a name cleaned by baseFileName, and then opens the print
 * screen with that path.
 */
package com.zaltalor.mobileprint.modules.homePage.document.activity.documentType;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseData;
import com.zaltalor.mobileprint.base.BaseMvpActivity;
import com.zaltalor.mobileprint.base.StartJumpActivity;
import com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.adapter.DocumentTypeAdapter;
import com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.presenter.DocumentTypePresenter;
import com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.view.IDocumentTypeView;
import com.zaltalor.mobileprint.modules.homePage.document.presenter.SearchFileModel;

import fileUtils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import recycler.MultiItemTypeAdapter;

import utils.ResString;

public class DocumentTypeActivity extends BaseMvpActivity<DocumentTypePresenter>  implements IDocumentTypeView {

    /**
     * Both fields are set in initView and are null before it runs.
     */
    RecyclerView recyclerView;
    DocumentTypeAdapter adapter;


    @Override
    public int getLayoutId() {
        //绑定xml 主 页面
        return R.layout.activity_document;
    }

    @Override
    public void initView() {
        //设置顶部的 名称
        initTitle(ResString.getString(R.string.PT_Print_MyDocument_Title));
        // Hides the search view that the layout includes; nothing on this screen shows it again.
        findViewById(com.icsp.mobileapp.R.id.search).setVisibility(View.GONE);
        recyclerView=findViewById(R.id.main_list);
        //列表布局管理器
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItem=new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItem);
        // The switch below picks by position, not by bean, so the order of
        // BaseData.getDocumentTypeBeanList decides what each tap does.
        adapter=new DocumentTypeAdapter(this,R.layout.item_documenttype, BaseData.getDocumentTypeBeanList(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Rows 0 and 1 open the same document screen, passing 2 and 1. Row 2 opens scan
                // history, and any other position does nothing.
                switch (position) {
                    case 0:
                        StartJumpActivity.documentActivity(DocumentTypeActivity.this,2,null);
                        break;
                    case 1:
                        StartJumpActivity.documentActivity(DocumentTypeActivity.this,1,null);
                        break;

                    case 2:
                        //扫描列表的点击事件为 ScanHistoryActivity
                        StartJumpActivity.ScanHistoryActivity(DocumentTypeActivity.this);
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        // This runs on every return to the front, so the search restarts after coming back from
        // any screen opened here.
        super.onResume();
        //读取本地文件
        SearchFileModel.getInstance().startSearchFile();
    }

    /*
    *
    * 处理选择文档后的回调：保存到临时目录后跳转打印
    *
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and request codes other than 3002, are ignored, so a
        // cancelled pick leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3002:
                    Log.w("ceshi", "我回调了");
                    // A null Intent is logged and ends the handling. A non-null Intent with a null
                    // Uri falls through to break without copying anything.
                    if (data == null) {
                        Log.w("ceshi", "数据异常");
                        return;
                    }
                    Uri fileUri = data.getData();
                    if (fileUri != null) {
                        Log.w("ceshi", "返回的路径:" + fileUri.getEncodedPath());
                        DocumentFile file= DocumentFile.fromSingleUri(this,fileUri);
                        //跳转到 打印界面
                        try {
                            // The stream comes from the application context's ContentResolver. If
                            // the Uri can't be opened, the catch below is reached before anything
                            // is saved or printed.
                            FileInputStream inputStream= (FileInputStream) Utils.getApp().getApplicationContext().getContentResolver().openInputStream(file.getUri());
                            // Only the last segment of the reported name is kept, so the copy
                            // lands directly in the temp folder.
                            String fileName = baseFileName(file.getName());
                            FileUtil.saveFile(inputStream,fileName);
                            // The print screen gets a one-element array: the temp path joined with
                            // the same cleaned name that was passed to saveFile.
                            StartJumpActivity.PrintActivity(this,new String[]{FileUtil.getTempPath()+fileName});
                        } catch (FileNotFoundException e) {
                            // On failure the trace is printed and the user stays on this screen.
                            e.printStackTrace();
                        }

                    }

                    break;
            }
        }

    }

    /**
     * Treats both slash kinds as separators and keeps the last segment: "dir\\sub/report.pdf"
     * becomes "dir/sub/report.pdf" and then "report.pdf". A null name stays null.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name.replace('\\', '/')).getName();
        // A bare "." or ".." would name the folder itself or its parent, so each dot becomes an
        // underscore: ".." turns into "__".
        if (base.equals(".") || base.equals("..")) {
            return base.replace('.', '_');
        }
        return base;
    }
}
