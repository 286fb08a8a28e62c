/*
 * Common-problem model that adds nothing to BaseModel.
 */
package com.zaltalor.mobileprint.modules.myHome.commonProblem.model;

import com.zaltalor.mobileprint.base.BaseModel;

public class CommonProblemModel extends BaseModel implements ICommonProblemModel {

}
