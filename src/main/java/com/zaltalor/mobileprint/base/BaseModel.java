/*
 * Empty base class for models, with no state or behaviour.
 */
package com.zaltalor.mobileprint.base;

public class BaseModel {
}
