package com.zaltalor.mobileprint.main.model;

import com.zaltalor.mobileprint.base.BaseModel;

/**
 * EventBus event: the home page leaves its tile edit mode.
 */
public class MainModel extends BaseModel {
}
