/*
 * Model contract of the About screen; it declares no methods.
 */
package com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.model;

public interface IAboutZaltalorModel {
}
