/*
 * Keeps a typed reference to the view between attachView and detachView; mView is null before
 * attach and after detach.
 */
package com.zaltalor.mobileprint.base;

public class BasePresenter<T extends IBaseView> implements IBasePresenter {

    protected T mView;

    @Override
    public void attachView(IBaseView view) {
        mView = (T) view;
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView = null;
        }
    }
}
