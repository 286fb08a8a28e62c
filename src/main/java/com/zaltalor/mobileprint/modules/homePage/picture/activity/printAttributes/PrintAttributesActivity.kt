/*
 * Shows one of two print-option screens, chosen by whether the ShareCommon.type extra holds a
 * comma-separated list of option codes. With codes, it shows a list and posts the tapped code on
 * EventBus. Without codes, it shows a page-range picker. That picker works either on counts passed
 * in the intent, when a "select" extra is present, or on PrintActivity.beanList, whose isSelect
 * flags it rewrites on confirm. selectImg stores the current mode in pos, the row handlers fill
 * selectMap with zero-based page indexes and set chosenRange, and the confirm button reads pos,
 * then posts chosenRange and closes.
 */
package com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.example.model_common.AppToast
import com.example.model_common.LogUtil
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.PrintActivity
import com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.adapter.PrintAttributesAdapter
import com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.bean.PrintSettingBean
import com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.presenter.PrintAttributesPresenter
import com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.view.IPrintAttributesView
import com.zaltalor.mobileprint.modules.homePage.picture.bean.PrintJobBean
import kotlinx.android.synthetic.main.activity_printattributes.*
import org.greenrobot.eventbus.EventBus
import sharepresenter.ShareCommon
import utils.ResString

/**
 * Views are reached through Kotlin synthetic properties of activity_printattributes, so every view
 * id used below must exist in that layout, including those of the branch that is hidden.
 */
class PrintAttributesActivity : BaseMvpActivity<PrintAttributesPresenter>(), IPrintAttributesView {
    override fun getLayoutId(): Int {
        return R.layout.activity_printattributes
    }

    override fun initView() {
        // map is refilled from the option codes below, so old label-to-code pairs are dropped
        // first.
        map.clear()
        initTitle(ResString.getString(R.string.PT_PrinterOption))
        var bean: PrintSettingBean = PrintSettingBean.getInstance()
        // A null or empty value selects the page-range branch instead of the option list.
        optionCodes = intent.getStringExtra(ShareCommon.type)
        Log.w("ceshi", "str:" + optionCodes)
        // select is looked up as a key of map, so it must be a label, not a code.
        var select = intent.getStringExtra("selectPos")
        if (!TextUtils.isEmpty(optionCodes)) {
            linear1.visibility = View.VISIBLE
            linear.visibility = View.GONE
            // Each code has its spaces stripped and is kept only if bean.map gives it a non-empty
            // label. Codes with no label never reach list or map.
            var strings = optionCodes!!.split(",").toTypedArray()
            for (i in strings.indices) {
                if (!TextUtils.isEmpty(strings[i])) {
                    strings[i] = strings[i].replace(" ", "")
                    var label = bean.map[strings[i]]
                    if (!TextUtils.isEmpty(label)) {
                        map.put(label.toString(), strings[i])
                        list.add(strings[i])
                    }
                }
            }
            // The preselected row is the index of the code that the select label maps to. If the
            // label is not in map, map.get returns null and indexOf gives -1.
            var adapter = PrintAttributesAdapter(
                list,
                list.indexOf(
                    map.get(
                        select
                    )
                )
            )
            listView.adapter = adapter
            // The disabled positions are indexes into the filtered list. When isfeederLin is
            // false, disablePositions is left as the adapter set it.
            if (ShareCommon.isfeederLin) {
                if (ShareCommon.model_type_4020 == 2 || ShareCommon.model_type_4020 == 0) {
                    adapter.disablePositions = listOf(3, 4)
                } else if (ShareCommon.model_type_4020 == 3) {
                    adapter.disablePositions = listOf(4)
                } else {
                    adapter.disablePositions = null
                }
            }


            // The posted value is the code string at the tapped row, not its label.
            listView.setOnItemClickListener { parent, view, position, id ->
                EventBus.getDefault().post(list.get(position))
                finish()
            }
            // The flag is reset only in this branch, so it affects only the one list shown after
            // it was set.
            ShareCommon.isfeederLin = false
        } else {
            linear1.visibility = View.GONE
            linear.visibility = View.VISIBLE
            selectMap.clear()
            linear3.setOnClickListener {
                selectImg(3)
            }
            // Focusing either range field switches the mode to 3, the custom range.
            edit2.setOnFocusChangeListener { view, b ->
                if (b) {
                    selectImg(3)
                }
            }
            edit1.setOnFocusChangeListener { view, b ->
                if (b) {
                    selectImg(3)
                }
            }
            if (intent.hasExtra("select")) {
                // The fax screen reads "all" for all pages.
                chosenRange = "all"
                // Both counts fall back to 0 when the extra is missing, which leaves the all-pages
                // loop empty.
                current = intent.getIntExtra("current", 0)
                size = intent.getIntExtra("size", 0)
                var select = intent.getStringExtra("select")
                // For example, "0,2" marks pages at indexes 0 and 2 as selected.
                if (select?.isNotEmpty() == true) {
                    var s = select.split(",")
                    for (i in s) {
                        selectMap.put(i.toInt(), 1)
                    }
                }
                copy.text = ResString.getString(R.string.PT_Confirm_Btn)
                setTextImg()
                // Selecting all pages fills selectMap with 0 to size-1. For example, size 3 gives
                // keys 0, 1 and 2.
                linear2.setOnClickListener {
                    chosenRange = "all"
                    selectMap.clear()
                    for (i in 0..size - 1) {
                        selectMap.put(i, 1)
                    }
                    selectImg(2)
                    setTextImg()
                }
                // current is used both as the selectMap key and as the posted text.
                linear6.setOnClickListener {
                    selectMap.clear()
                    selectMap.put(current, 1)
                    chosenRange = current.toString()
                    selectImg(4)
                    setTextImg()
                }
                edit1.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    // A value above size, or text that is not an integer (treated as
                    // Int.MAX_VALUE), is replaced by size. For example, typing 9 with size 5 sets
                    // "5". That call fires this method again, but 5 is not greater than 5, so it
                    // stops there. Any edit also switches to mode 3.
                    override fun afterTextChanged(s: Editable?) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            if ((s.toString().toIntOrNull() ?: Int.MAX_VALUE) > size) {
                                edit1.setText(size.toString())
                            }
                        }
                        selectImg(3)
                    }

                })
                // Same clamping as the start field, applied to the end page.
                edit2.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            if ((s.toString().toIntOrNull() ?: Int.MAX_VALUE) > size) {
                                edit2.setText(size.toString())
                            }
                        }
                        selectImg(3)
                    }

                })
                // Setting these defaults fires both watchers, which call selectImg(3). The
                // selectImg(1) at the end of initView resets the mode afterwards.
                edit1.setText("1")
                edit2.setText(size.toString())

                // Enters the fax-screen confirm handler, which posts the text in chosenRange.
                copy.setOnClickListener {
                    // Mode 1 means no option was picked, so the activity closes without posting
                    // and the fax screen keeps its selection. Only the custom range (mode 3) is
                    // checked and rebuilt here. The other modes post the string set by their own
                    // click handlers.
                    if (pos == 1) {
                        finish()
                        return@setOnClickListener
                    } else if (pos == 3) {
                        if (TextUtils.isEmpty(edit1.text.toString()) || TextUtils.isEmpty(edit2.text.toString())
                        ) {
                            AppToast.showToast(ResString.getString(R.string.PT_Print_PrintParamError_Tips))
                            return@setOnClickListener
                        }
                        // Both fields are non-empty here. toInt would throw on non-digit text, but
                        // the watchers have already replaced such text with size.
                        var start = edit1.text.toString().toInt()
                        var end = edit2.text.toString().toInt()
                        if (start == 0 || end == 0) {
                            AppToast.showToast(ResString.getString(R.string.PT_Print_PrintParamError_Tips))
                            return@setOnClickListener
                        }
                        // A start past the end collapses to one page. For example, 5 and 3 become
                        // 5-5, which gives selectMap {4} and chosenRange "5-5".
                        if (start > end) {
                            end = start
                        }
                        if (start > size || end > size) {
                            AppToast.showToast(ResString.getString(R.string.PT_Print_PrintParamError_Tips))
                            return@setOnClickListener
                        }
                        selectMap.clear()
                        // Page numbers are one-based in the fields but zero-based in selectMap.
                        for (i in start - 1..end - 1) {
                            selectMap.put(i, 1)
                        }
                        chosenRange = "$start-$end"
                    }
                    EventBus.getDefault().post(chosenRange)
                    finish()
                }
            } else {
                // size is set to beanList.size so that setTextImg's all-pages check compares
                // against the page list.
                size = PrintActivity.beanList.size
                for (i in 0..PrintActivity.beanList.size - 1) {
                    // Seeds selectMap from the isSelect flags already set on the pages.
                    if (PrintActivity.beanList.get(i).isSelect)
                    selectMap.put(i, 1)
                }
                copy.text = ResString.getString(R.string.PT_Confirm_Btn)
                setTextImg()
                linear2.setOnClickListener {
                    // Same value as the chosenRange field's initial value. Unlike the fax branch,
                    // selectMap is not cleared, since every index is added anyway.
                    chosenRange = "666"
                    for (i in 0..PrintActivity.beanList.size - 1) {
                        selectMap.put(i, 1)
                    }
                    for (i in 0..PrintActivity.beanList.size - 1) {
                        LogUtil.v(PrintActivity.beanList.get(i).isSelect.toString() + "=====")
                    }
                    selectImg(2)
                    setTextImg()
                }
                linear6.setOnClickListener {
                    selectMap.clear()
                    // mCurrentPreviewPage is one-based. Page 3 gives key 2 and chosenRange "3".
                    selectMap.put(ShareCommon.mCurrentPreviewPage - 1, 1)
                    chosenRange = ShareCommon.mCurrentPreviewPage.toString()

                    selectImg(4)
                    setTextImg()
                }
                edit1.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    // Clamps to the number of pages in beanList, the same way the fax branch
                    // clamps to size.
                    override fun afterTextChanged(s: Editable?) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            if ((s.toString().toIntOrNull() ?: Int.MAX_VALUE) > PrintActivity.beanList.size) {
                                edit1.setText(PrintActivity.beanList.size.toString())
                            }
                        }
                        selectImg(3)
                    }

                })
                edit2.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    // Same clamping for the end field.
                    override fun afterTextChanged(s: Editable?) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            if ((s.toString().toIntOrNull() ?: Int.MAX_VALUE) > PrintActivity.beanList.size) {
                                edit2.setText(PrintActivity.beanList.size.toString())
                            }
                        }
                        selectImg(3)
                    }

                })
                // Same default range as the fax branch, covering 1 to the page count. Firing the
                // watchers here also switches to mode 3 until the final selectImg(1).
                edit1.setText("1")
                edit2.setText(PrintActivity.beanList.size.toString())

                // Mode 1 returns before the write-back below, so beanList's flags stay unchanged.
                copy.setOnClickListener {
                    if (pos == 1) {
                        finish()
                        return@setOnClickListener
                    } else if (pos == 3) {
                        if (TextUtils.isEmpty(edit1.text.toString()) || TextUtils.isEmpty(edit2.text.toString())
                        ) {
                            AppToast.showToast(ResString.getString(R.string.PT_Print_PrintParamError_Tips))
                            return@setOnClickListener
                        }
                        var start = edit1.text.toString().toInt()
                        var end = edit2.text.toString().toInt()
                        if (start == 0 || end == 0) {
                            AppToast.showToast(ResString.getString(R.string.PT_Print_PrintParamError_Tips))
                            return@setOnClickListener
                        }
                        if (start > end) {
                            end = start
                        }
                        if (start > PrintActivity.beanList.size || end > PrintActivity.beanList.size) {
                            AppToast.showToast(ResString.getString(R.string.PT_Print_PrintParamError_Tips))
                            return@setOnClickListener
                        }
                        selectMap.clear()
                        for (i in start - 1..end - 1) {
                            selectMap.put(i, 1)
                        }
                        chosenRange = "$start-$end"
                    }

                    // Every flag is cleared first, then only the selectMap indexes are set. Each
                    // key must be below beanList.size or get throws.
                    var keys = selectMap.keys
                    Log.w("ceshi", "selectMap::$keys")
                    for (i in 0..PrintActivity.beanList.size - 1) {
                        PrintActivity.beanList.get(i).isSelect = false
                    }
                    for (i in selectMap.keys) {
                        PrintActivity.beanList.get(i).isSelect = true
                    }
                    EventBus.getDefault().post(chosenRange)
                    finish()
                }
            }
        }
        // A tap on a range field also selects mode 3, in addition to the focus and text listeners
        // set above.
        edit1.setOnClickListener {
            selectImg(3)
        }
        edit2.setOnClickListener {
            selectImg(3)
        }

        // The "%s" in this string is replaced with the range text built below.
        var rangeFormat = ResString.getString(R.string.PT_PrinterOption_Scope_CustonRange)
        var pages: ArrayList<Int> = ArrayList()
        var someUnselected = false
        // Builds the summary from the isSelect flags: pages holds the selected one-based page
        // numbers, and someUnselected ends true when at least one page is unselected. This loop
        // runs in every branch, so PrintActivity.beanList must be non-null even when only the
        // option list is shown.
        for (i in 0..PrintActivity.beanList.size - 1) {

            if (PrintActivity.beanList.get(i).isSelect) {
                pages.add(i + 1)
            } else {
                someUnselected = true
            }
        }
        // Builds one-based ranges from the sorted pages. For example, [1,2,3,5,7,8] gives ",1",
        // then ",1-3,5", then ",1-3,5-5,7", which is shortened to ",1-3,5,7". After the loop, "-8"
        // is added, giving "1-3,5,7-8".
        var temp = ""
        if (pages.isNotEmpty()) {
            temp = "," + pages[0]
            for (i in pages.indices) {
                if (i != 0) {
                    if (pages[i] - pages[i - 1] > 1) {
                        temp += "-" + pages[i - 1] + "," + pages[i]
                        if (temp.contains("," + pages[i - 1] + "-" + pages[i - 1] + ",")) { //单页范围（如 3-3）改为单个数字
                            temp = temp.replace("," + pages[i - 1] + "-", ",")
                        }
                    }
                }
            }

            // The last page ends its run unless it was already written as a lone start after a
            // gap. For example, [1,2,4] stays "1-2,4".
            if (!temp.contains("," + pages[pages.size - 1])) {
                temp += "-" + pages[pages.size - 1] //最后一个数
            }
            // Drops the leading comma that every range, including the first, is written with.
            temp = temp.substring(1)
        }
        if (temp.isNotEmpty()) {
            temp = rangeFormat.replace("%s", temp)
        } else {
            // No page is selected, so the text for no pages is shown in place of a range.
            temp = ResString.getString(R.string.PT_PrinterOption_Scope_None)
        }
        // A true someUnselected means some page is unselected, so the ranges are shown. Otherwise
        // every page is selected, or beanList is empty, and the text for all pages is shown.
        if (someUnselected == true) {
            // This is the last text set during initView, so it replaces what setTextImg and
            // selectImg(3) wrote earlier in both range branches.
            selectText.setText(ResString.getString(R.string.PT_SelectedPage_Title) + ": " + temp)
        } else {
            selectText.setText(
                ResString.getString(R.string.PT_SelectedPage_Title) + ": " + ResString.getString(
                    R.string.PT_PrinterOption_Scope_All
                )
            )
        }
        // Runs last to override the mode 3 set by the watchers, so confirming without a choice
        // closes without posting.
        selectImg(1)
    }

    /**
     * current is the fax branch's current page, pos is the mode from 1 to 4 read by the confirm
     * handlers, and size is the page count.
     */
    var current = 0
    var pos = 0
    var size = 0


    /**
     * Lists the one-based numbers of the selectMap keys, joined by "、" in the map's iteration
     * order. For example, keys {0,2} with size 5 give "1、3". When the key count equals size, the
     * text is "1-count" instead.
     */
    fun setTextImg() {
        var text = ""
        var keys = selectMap.keys
        var count = 0
        for (i in keys) {
            text = text.plus(((i + 1).toString() + "、"))
            count++
        }
        if (text.isNotEmpty()) {
            text = text.substring(0, text.length - 1)
        }
        if (count == size) {
            selectText.setText(
                ResString.getString(R.string.PT_SelectedPage_Title) + ": " + ResString.getString(R.string.PT_CurrentPage_Tips).replace(
                    "%s",
                    "1-$count"
                )
            )
        } else {
            selectText.setText(
                ResString.getString(R.string.PT_SelectedPage_Title) + ": " + ResString.getString(R.string.PT_CurrentPage_Tips).replace(
                    "%s",
                    text
                )
            )
        }
    }

    /**
     * Hides all four mode markers, then shows the one for pos. Mode 3 also rewrites the summary
     * from the two fields when both hold text.
     */
    fun selectImg(pos: Int) {
        Log.w("ceshi", "设置pos:" + pos)
        this.pos = pos
        selectTextImg.visibility = View.GONE
        allTextImg.visibility = View.GONE
        gouxuan1.visibility = View.INVISIBLE
        oneTextImg.visibility = View.GONE
        when (pos) {
            1 -> {
                selectTextImg.visibility = View.VISIBLE
            }
            2 -> {
                allTextImg.visibility = View.VISIBLE
            }
            3 -> {
                gouxuan1.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(edit1.text) && !TextUtils.isEmpty(edit2.text)) {
                    selectText.text =
                        ResString.getString(R.string.PT_SelectedPage_Title) + ": " + ResString.getString(
                            R.string.PT_CurrentPage_Tips
                        ).replace(
                            "%s",
                            edit1.text.toString() + "-" + edit2.text.toString()
                        )
                }
            }
            4 -> {
                oneTextImg.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Maps each option label to its code. It is filled only when option codes are given.
     */
    val map = HashMap<String, String>()
    /**
     * Holds the kept codes in their original order. The indexes match the adapter rows and
     * disablePositions.
     */
    var list: ArrayList<String> = ArrayList()

    /**
     * The value posted on confirm: "all", a page number, "start-end", or this initial value.
     */
    var chosenRange: String = "666"
    /**
     * Keys are the zero-based indexes of the selected pages. The values are always 1 and are never
     * read.
     */
    var selectMap = HashMap<Int, Int>()
    /**
     * Empty, so all setup runs in initView.
     */
    override fun initData() {

    }

    /**
     * Holds the raw comma-separated codes from the intent. It is null or empty when the page-range
     * picker is shown.
     */
    var optionCodes: String? = null

}
