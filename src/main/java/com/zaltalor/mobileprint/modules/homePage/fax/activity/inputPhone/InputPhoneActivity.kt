/*
 * Lets the user build a fax number from tapped grid entries and a delete button, then stores it in
 * the shared CommonVariables.faxHistories list and closes. initView wires every listener. The
 * EditText phone is the only state the grid, delete and add handlers share. The add handler reads
 * that text, validates it, and writes a FaxHistory with faxType 1 into the global list.
 */
package com.zaltalor.mobileprint.modules.homePage.fax.activity.inputPhone

import android.text.InputFilter
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import com.example.model_common.AppToast
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseData
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.modules.homePage.fax.activity.inputPhone.adapter.InputPhoneAdapter
import com.zaltalor.mobileprint.modules.homePage.fax.activity.inputPhone.presenter.InputPhonePresenter
import com.zaltalor.mobileprint.modules.homePage.fax.activity.inputPhone.view.IInputPhoneView
import db.FaxHistory
import dialog.DialogData
import kotlinx.android.synthetic.main.activity_inputphone.*
import ixteMex.params.CommonVariables
import utils.ResString

class InputPhoneActivity : BaseMvpActivity<InputPhonePresenter>(), IInputPhoneView {

    //界面布局
    override fun getLayoutId(): Int {
        return R.layout.activity_inputphone
    }


   override fun initData() {

    }

     //界面初始化内容
    override fun initView() {
        initTitle(ResString.getString(R.string.PT_Fax_AddNumber_Title))
        phone.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(32)) //限制长度
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        val dataList = BaseData.getFaxDataList()
        val adapter = InputPhoneAdapter(this, R.layout.item_phone, dataList)
        recyclerView.adapter = adapter
        // Each tap appends the tapped entry's string form to the end of the current number, so
        // text "12" plus entry "3" gives "123".
        adapter.setOnItemClick { _, position->
              phone.text=phone.text.toString()+ dataList[position]
          }

        delect.setOnClickListener {
            // The guard keeps substring from getting an end index of -1 on an empty field.
            // Otherwise the last character is dropped, so "123" becomes "12".
            if(phone.text.length>0)
            phone.text = phone.text.toString().substring(0, phone.text.toString().length-1)
        }

        tianjiachuanzhen.setOnClickListener {
            // The record is built before validation, but it is only stored on the final else path
            // below.
            val faxHistory = FaxHistory()
            faxHistory.faxPhone = phone.text.toString()
            faxHistory.faxType = 1
            if (TextUtils.isEmpty(phone.text.toString())) {
                AppToast.showToast(ResString.getString(R.string.PT_Fax_InputFaxNumber))
            } else {
                //限制一下不能大于9
                if (CommonVariables.faxHistories.size >= 9) {
                    // With 9 or more recipients already stored, the entry is refused. Both dialog
                    // callbacks do nothing, so the screen stays open with the typed number intact.
                    DialogData.showTishiKazhi(
                        this,
                        ResString.getString(R.string.PT_Main_AddDevice_Tips),
                        ResString.getString(R.string.PT_RecipientMax_Tips),
                        ResString.getString(R.string.PT_Confirm_Btn),
                        object : DialogData.DialogClick
                        {
                            override fun cancel() {
                            }

                            override fun successful() {

                            }
                        }
                    )
                } else {
                    // Duplicates are found by exact string match on faxPhone across the whole
                    // list. A duplicate is not added a second time, yet the screen still closes
                    // just as it does for a new number.
                    var isSame = false
                    for (i in CommonVariables.faxHistories.indices) {
                        if (CommonVariables.faxHistories[i].faxPhone.equals(faxHistory.faxPhone)) {
                            isSame = true
                        }
                    }
                    if (!isSame) {
                        CommonVariables.faxHistories.add(faxHistory)
                    }
                    // finish() runs for both new and duplicate numbers. It never runs when the
                    // number is empty or the limit dialog is shown.
                    finish()
                }

            }
        }
    }


}
