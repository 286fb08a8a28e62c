/*
 * Empty class with no fields or methods.
 */
package com.zaltalor.mobileprint.modules.homePage.document.activity.wenhao.adapter;

public class NFCAdapter {
}
