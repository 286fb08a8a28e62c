/*
 * Empty marker interface that views implement so presenters can attach them.
 */
package com.zaltalor.mobileprint.base;

public interface IBaseView {
}
