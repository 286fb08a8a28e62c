/*
 * Common-problem model contract; it declares no methods.
 */
package com.zaltalor.mobileprint.modules.myHome.commonProblem.model;

public interface ICommonProblemModel {
}
