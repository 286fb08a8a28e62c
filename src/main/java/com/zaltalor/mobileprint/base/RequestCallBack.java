package com.zaltalor.mobileprint.base;

/**
 * Result of a model's work: onSuccess with a step code and its data, onFailure with an error code.
 */
public interface RequestCallBack {
    void onSuccess(String code, Object data);

    void onFailure(int code, String msg);
}
