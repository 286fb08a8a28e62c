/*
 * A serializable holder for one home-page entry with four mutable properties.
 */
package com.zaltalor.mobileprint.fragment.homePage.bean

import java.io.Serializable

class HomePageEntity(var name: String, var img: Int, var pos: Int, var bg: Int) :
    Serializable {
}
