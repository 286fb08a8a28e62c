/*
 * Empty model class; all behavior comes from BaseModel and its interface.
 */
package com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.model;

import com.zaltalor.mobileprint.base.BaseModel;

public class AboutZaltalorModel extends BaseModel implements IAboutZaltalorModel {
}
