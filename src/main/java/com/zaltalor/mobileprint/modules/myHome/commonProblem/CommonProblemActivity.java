/*
 * Lists common problems and opens an answer screen for the tapped row. BaseData.getCommonTrouble
 * supplies the entries, CommonProblemAdapter shows them in the ListView, and a click passes the
 * row index to StartJumpActivity.CommonProblemAnswer. Nothing is loaded in initData, because the
 * list is built entirely in initView.
 */
package com.zaltalor.mobileprint.modules.myHome.commonProblem;

import android.widget.ListView;

import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseData;
import com.zaltalor.mobileprint.base.BaseMvpActivity;
import com.zaltalor.mobileprint.base.StartJumpActivity;
import com.zaltalor.mobileprint.modules.myHome.commonProblem.adapter.CommonProblemAdapter;
import com.zaltalor.mobileprint.modules.myHome.commonProblem.presenter.CommonProblemPresenter;
import com.zaltalor.mobileprint.modules.myHome.commonProblem.view.ICommonProblemView;

import utils.ResString;

public class CommonProblemActivity extends BaseMvpActivity<CommonProblemPresenter> implements ICommonProblemView {
    @Override
    public void initView() {
        initTitle( ResString.getString(R.string.PT_CommonProblem_Title));
        CommonProblemAdapter adapter = new CommonProblemAdapter(BaseData.getCommonTrouble(this));
        ListView lv_deviceListView = findViewById(R.id.lv_CommonTrouble);
        lv_deviceListView.setAdapter(adapter);
        // By the OnItemClickListener signature, the parameter named position is the AdapterView
        // and pos is the row index. Only pos is passed on, so the row order decides which answer
        // opens.
        lv_deviceListView.setOnItemClickListener((position, v, pos, id) -> {
            StartJumpActivity.CommonProblemAnswer(CommonProblemActivity.this,pos);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_commonproblem;
    }

    @Override
    public void initData() {

    }
}
