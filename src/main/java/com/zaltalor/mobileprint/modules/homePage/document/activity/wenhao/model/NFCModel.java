package com.zaltalor.mobileprint.modules.homePage.document.activity.wenhao.model;

import com.zaltalor.mobileprint.base.BaseModel;

/**
 * The help screen's model, which adds nothing to BaseModel.
 */
public class NFCModel extends BaseModel implements INFCModel{
}
