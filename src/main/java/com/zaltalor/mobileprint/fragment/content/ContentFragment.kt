package com.zaltalor.mobileprint.fragment.content

import com.example.doctor.fragment.base.BaseModelFragment
import com.zaltalor.mobileprint.R
import utils.ResString

/**
 * The content-template tab: printable templates.
 */
class ContentFragment : BaseModelFragment() {

    override fun getLayoutId() = R.layout.fragment_content

    override fun observeModel() {
    }

    override fun initView() {
        initTitle(ResString.getString(R.string.PT_TabBar_Content_Title))
    }
}
