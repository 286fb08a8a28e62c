package com.zaltalor.mobileprint.modules.myHome.history.view

import com.zaltalor.mobileprint.base.IBaseView
import com.zaltalor.mobileprint.modules.myHome.history.bean.HistoryBean

interface IHistoryView : IBaseView {
    /** The scan records, newest first. */
    fun getScanList(list: MutableList<HistoryBean>)

    /** The print (or copy) records, newest first. */
    fun getPrintList(list: MutableList<HistoryBean>)
}
