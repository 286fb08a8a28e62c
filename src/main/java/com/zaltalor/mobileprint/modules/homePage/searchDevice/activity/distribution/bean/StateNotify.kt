/*
 * Enumerates named link states: unknown, SSID received, linking, link success, Wi-Fi error and IP
 * obtained.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.bean

enum class StateNotify {
    IlinkState_Unkown, IlinkState__SSID_Received, IlinkState__Linking, IlinkState__LinkSuccess, IlinkState__LinkWiFiErr, IlinkState__IP_Get
}
