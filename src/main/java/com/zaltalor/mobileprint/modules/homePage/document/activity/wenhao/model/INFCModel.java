/*
 * Marker interface for the help screen model; it declares no methods.
 */
package com.zaltalor.mobileprint.modules.homePage.document.activity.wenhao.model;

public interface INFCModel {
}
