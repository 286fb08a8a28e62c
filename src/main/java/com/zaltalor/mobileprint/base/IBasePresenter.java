package com.zaltalor.mobileprint.base;

/**
 * Presenter contract: a presenter holds its view between attachView and detachView.
 */
public interface IBasePresenter {
    void attachView(IBaseView view);

    void detachView();
}
