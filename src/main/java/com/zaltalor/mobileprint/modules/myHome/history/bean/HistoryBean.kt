package com.zaltalor.mobileprint.modules.myHome.history.bean

/**
 * A row of the history: its record's id, its file and its name without the extension; isCheck
 * marks it selected. A plain class, equal only to itself, so it keys the selection while isCheck
 * changes.
 */
class HistoryBean(val id: Int, val path: String, val fileName: String) {
    var isCheck = false
}
