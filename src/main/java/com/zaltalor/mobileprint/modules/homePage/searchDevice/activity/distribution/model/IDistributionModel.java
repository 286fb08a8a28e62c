/*
 * An interface that declares no methods.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.model;

public interface IDistributionModel {
}
