/*
 * Edits one fax contact, handed over through the shared ShareCommon.faxHistory slot that the
 * caller sets before starting this screen. initView takes that object as bean. It fills the inputs
 * when bean already has a phone number and wires two buttons. The complete button copies the four
 * inputs back into bean and stores it through FaxDao on a new thread. Back on the main thread it
 * merges bean into CommonVariables.faxHistories by id, then finishes. The delete button removes
 * that id from the database and from the same list.
 */
package com.zaltalor.mobileprint.modules.homePage.fax.activity.addcontact

import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.example.model_common.AppToast
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.modules.homePage.fax.activity.addcontact.presenter.AddcontactPresenter
import com.zaltalor.mobileprint.modules.homePage.fax.activity.addcontact.view.IAddcontactView
import db.FaxDao
import db.FaxHistory
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ixteMex.params.CommonVariables
import sharepresenter.ShareCommon
import utils.ResString

class AddcontactActivity : BaseMvpActivity<AddcontactPresenter?>(), IAddcontactView {
    /**
     * The contact being edited. It stays a fresh FaxHistory when no shared contact was set, and it
     * is what ends up in the database and the recipient list.
     */
    var bean: FaxHistory = FaxHistory()
    public override fun getLayoutId(): Int {
        return R.layout.activity_addcontact
    }

    override fun initData() {}
    public override fun initView() {
        if(ShareCommon.faxHistory!=null){
            bean = ShareCommon.faxHistory
        }
        // "isUse" == 0: adding a new contact; otherwise viewing an existing one
        val type = intent?.getIntExtra("isUse",0)
        if (type == 0) {
            findViewById<TextView>(R.id.delete).visibility = View.GONE
            initTitle(ResString.getString(R.string.PT_AddContact_Btn))
        } else {
            findViewById<TextView>(R.id.delete).visibility = View.VISIBLE
            initTitle(ResString.getString(R.string.PT_ViewContacts_Title))
        }
        // Caps typed fax numbers at 32 characters.
        findViewById<EditText>(R.id.PT_PrinterOption_FaxNumber).filters = arrayOf(InputFilter.LengthFilter(32))
        findViewById<TextView>(R.id.copy).text = ResString.getString(R.string.PT_Complete_Btn)
        findViewById<TextView>(R.id.delete).text = Html.fromHtml("<u>${ResString.getString(R.string.PT_DeleteContact_Btn)}</u>")
        findViewById<TextView>(R.id.copy).setOnClickListener {
            // The inputs are copied into bean before the empty-number check, so a refused tap
            // still leaves bean holding the typed values.
            bean.faxName = findViewById<EditText>(R.id.PT_name_Tips).text.toString()
            bean.faxCompany = findViewById<EditText>(R.id.PT_Fax_Company_Title).text.toString()
            bean.faxAddress = findViewById<EditText>(R.id.PT_address_Tips).text.toString()
            bean.faxPhone = findViewById<EditText>(R.id.PT_PrinterOption_FaxNumber).text.toString()
            // Type 1 is the value ContactActivity passes to FaxDao.getHistorySingle when it loads
            // saved contacts, so this entry shows up in that list.
            bean.faxType = 1
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.PT_PrinterOption_FaxNumber).text.toString())) {
                AppToast.showToast(ResString.getString(R.string.PT_Fax_InputFaxNumber))
                return@setOnClickListener
            }
            // The insert runs in Single.create on a new thread. onSuccess is observed on the main
            // thread, so the shared list change and finish() happen on the UI thread.
            Single.create { emitter: SingleEmitter<FaxHistory> ->
                FaxDao.insertPhoneSyn(bean)
                emitter.onSuccess(bean)
            }.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<FaxHistory> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(bean: FaxHistory) {
                    // Replace the matching recipient entry, or append it if not present
                    var has = false
                    for (i in 0 until CommonVariables.faxHistories.size) {
                        if (CommonVariables.faxHistories[i].id == this@AddcontactActivity.bean.id) {
                            CommonVariables.faxHistories[i] = this@AddcontactActivity.bean
                            has = true
                        }
                    }
                    if (!has) {
                        CommonVariables.faxHistories.add(this@AddcontactActivity.bean)
                    }
                    finish()
                }

                // On failure the trace is printed and the screen stays open with the entered
                // values.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
        }
        // Prefills only when a number exists, since TextUtils.isEmpty treats null and "" alike. A
        // new contact keeps blank inputs.
        if (!TextUtils.isEmpty(bean.faxPhone)) {
            setData()
        }
        // Removes the entry from the database and from the recipients.
        findViewById<TextView>(R.id.delete).setOnClickListener {
            FaxDao.deleteHistory(bean)
            // Matches on id, so every recipient entry carrying that id is dropped.
            CommonVariables.faxHistories.removeAll { it.id == bean.id }
            finish()
        }
    }

    /**
     * Writes bean's name, company, address and phone into the four inputs. Called from initView
     * only.
     */
    fun setData() {
        findViewById<EditText>(R.id.PT_name_Tips).setText(bean.faxName)
        findViewById<EditText>(R.id.PT_Fax_Company_Title).setText(bean.faxCompany)
        findViewById<EditText>(R.id.PT_address_Tips).setText(bean.faxAddress)
        findViewById<EditText>(R.id.PT_PrinterOption_FaxNumber).setText(bean.faxPhone)
    }

}
