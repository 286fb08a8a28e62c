package com.zaltalor.mobileprint.modules.homePage.picture

/**
 * EventBus event asking the app for a home action by type (3 fax, 4/5 printer added, 6 ID card,
 * 9 leave tile edit mode, 10 add tiles, 15 QR scan of a printer, 16 direct connection, 20 add a
 * printer prompt).
 */
class Picture(var type: Int)
