package com.zaltalor.mobileprint.fragment.homePage.bean

/**
 * EventBus event for the home tiles: an empty type enters edit mode, any other type reloads the
 * saved tile list.
 */
class HomePageBean(var type: String?)
