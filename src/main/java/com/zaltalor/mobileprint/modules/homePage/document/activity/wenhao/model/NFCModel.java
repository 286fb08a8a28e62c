package com.zaltalor.mobileprint.modules.homePage.document.activity.wenhao.model;

import com.zaltalor.mobileprint.base.BaseModel;

/**
 * Implements INFCModel from the nfc package, not the interface in this package.
 */
public class NFCModel extends BaseModel implements com.zaltalor.mobileprint.modules.homePage.nfc.model.INFCModel{
}
