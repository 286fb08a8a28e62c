package com.zaltalor.mobileprint.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.mobileprint.R;

/**
 * Activity with a presenter field and a fixed start order: layout, then initView, then initData.
 * The layout's title bar (back, titleName, back1) is filled by initTitle.
 */
public abstract class BaseMvpActivity<P> extends BaseActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Shows the title with the back button, which closes the screen.
     */
    public void initTitle(String title) {
        TextView titleName = findViewById(R.id.titleName);
        if (titleName != null) titleName.setText(title);
        ImageView back = findViewById(R.id.back);
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(v -> finish());
        }
    }

    /**
     * As initTitle, without the image on the right of the title bar.
     */
    public void initTitleNoImg(String title) {
        initTitle(title);
        View back1 = findViewById(R.id.back1);
        if (back1 != null) back1.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter instanceof IBasePresenter) ((IBasePresenter) mPresenter).detachView();
        super.onDestroy();
    }
}
