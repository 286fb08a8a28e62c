/*
 * Builds the fax recipient list, CommonVariables.faxHistories, capped at nine entries. Recipients
 * come from three sources: a contact typed in AddcontactActivity, a saved contact tapped in the
 * lower list, or a contact picked from the device address book. Both lists use ContactAdapter, and
 * item clicks are told apart by the clicked view's id. The phone view opens AddcontactActivity on
 * that entry through ShareCommon.faxHistory. The tabbar_print view removes a recipient or adds a
 * saved contact. onResume redraws the recipients and reloads type-1 contacts from FaxDao each time
 * the screen returns, so edits made in AddcontactActivity appear.
 */
package com.zaltalor.mobileprint.modules.homePage.fax.activity.contact

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.provider.ContactsContract
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import camera.PermissionUtils
import com.example.model_common.LogUtil
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.modules.homePage.fax.activity.contact.adapter.ContactAdapter
import com.zaltalor.mobileprint.modules.homePage.fax.activity.contact.presenter.ContactPresenter
import com.zaltalor.mobileprint.modules.homePage.fax.activity.contact.view.IContactView
import com.yanzhenjie.permission.Permission
import db.FaxDao
import db.FaxHistory
import dialog.DialogData
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import ixteMex.params.CommonVariables
import sharepresenter.ShareCommon
import utils.ResString

/**
 * Shows two lists. The top one holds the current recipients (CommonVariables.faxHistories, adapter
 * mode 0). The lower one holds saved contacts loaded from FaxDao (contacts, mode 1).
 */
class ContactActivity : BaseMvpActivity<ContactPresenter?>(), IContactView {
    /**
     * The adapter is built over the shared list itself, so every change to
     * CommonVariables.faxHistories needs a notifyDataSetChanged call to be shown.
     */
    var recipientAdapter: ContactAdapter? = null
    /**
     * contactAdapter is built with this instance, so onResume clears and refills it instead of
     * replacing it.
     */
    var contacts = ArrayList<FaxHistory>()
    var contactAdapter: ContactAdapter? = null
    public override fun getLayoutId(): Int {
        return R.layout.activity_contact
    }

    override fun initData() {}
    public override fun initView() {
        initTitle(ResString.getString(R.string.PT_Fax_Contact_Title))
        findViewById<ImageView>(R.id.scan_device_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.scan_device_img).setImageResource(R.mipmap.lianxiren)
        // The system contact picker starts only after the contacts permission group is granted. A
        // refusal does nothing.
        findViewById<ImageView>(R.id.scan_device_img).setOnClickListener {
            PermissionUtils.applicationPermissions(this@ContactActivity, object : PermissionUtils.PermissionListener {
                public override fun onSuccess(context: Context) {
                    startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0)
                }

                public override fun onFailed(context: Context) {}
            }, Permission.Group.CONTACTS)
        }
        recipientAdapter = ContactAdapter(this, R.layout.item_contact, CommonVariables.faxHistories, 0)
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(recipientAdapter)
        recipientAdapter?.setOnItemClick { view, position ->
            when (view.getId()) {
                com.icsp.mobileapp.R.id.phone -> {
                    ShareCommon.faxHistory = CommonVariables.faxHistories.get(position)
                    // Mode 0 opens AddcontactActivity with its delete button hidden, even though
                    // this entry already exists.
                    StartJumpActivity.AddcontactActivity(this@ContactActivity, 0)
                }

                R.id.tabbar_print -> {
                    // Removes the entry only from the in-memory recipients; the FaxDao record
                    // stays.
                    CommonVariables.faxHistories.removeAt(position)
                    recipientAdapter?.notifyDataSetChanged()
                }
            }
        }
        findViewById<TextView>(R.id.addcontact).setOnClickListener{
            // Example: with nine recipients already listed, a tap shows the limit dialog and
            // nothing opens.
            if (CommonVariables.faxHistories.size >= 9) {
                DialogData.showTishiKazhi(this, ResString.getString(R.string.PT_Main_AddDevice_Tips), ResString.getString(R.string.PT_RecipientMax_Tips), ResString.getString(R.string.PT_Confirm_Btn), object : DialogData.DialogClick {
                    public override fun successful() {}
                    public override fun cancel() {}
                })
                return@setOnClickListener
            }
            // A fresh object in the shared slot stops AddcontactActivity from picking up the last
            // contact that was viewed.
            ShareCommon.faxHistory = FaxHistory()
            StartJumpActivity.AddcontactActivity(this@ContactActivity, 0)
        }
        contactAdapter = ContactAdapter(this, R.layout.item_contact, contacts, 1)
        findViewById<RecyclerView>(R.id.recyclerView1).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.recyclerView1).setAdapter(contactAdapter)
        contactAdapter?.setOnItemClick { view, position ->
            when (view.getId()) {
                com.icsp.mobileapp.R.id.phone -> {
                    ShareCommon.faxHistory = contacts.get(position)
                    // Mode 1 shows the delete button in AddcontactActivity.
                    StartJumpActivity.AddcontactActivity(this@ContactActivity, 1)
                }

                R.id.tabbar_print -> {
                    if (CommonVariables.faxHistories.size >= 9) {
                        DialogData.showTishiKazhi(this@ContactActivity, ResString.getString(R.string.PT_Main_AddDevice_Tips), ResString.getString(R.string.PT_RecipientMax_Tips), ResString.getString(R.string.PT_Confirm_Btn), object : DialogData.DialogClick {
                            public override fun successful() {}
                            public override fun cancel() {}
                        })
                        return@setOnItemClick
                    }
                    // Add the saved contact to the recipients only if it is not already there
                    var has = false
                    // The scan does not stop early, so has ends true if any recipient shares the
                    // id. Example: if id 4 is already listed, tapping contact 4 changes nothing.
                    for (g in CommonVariables.faxHistories.indices) {
                        if (CommonVariables.faxHistories.get(g).id == (contacts.get(position).id)) {
                            has = true
                        }
                    }
                    if (!has) {
                        CommonVariables.faxHistories.add(contacts.get(position))
                        recipientAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
        findViewById<ImageView>(R.id.haomaimg).setOnClickListener {
            StartJumpActivity.InputPhoneActivity(this@ContactActivity)
        }
    }

    /**
     * Also runs when AddcontactActivity finishes, which may have edited or appended recipients, so
     * the recipient adapter is refreshed first. No schedulers are applied here, so where the load
     * runs is decided inside FaxDao.getHistorySingle.
     */
    override fun onResume() {
        super.onResume()
        recipientAdapter?.notifyDataSetChanged()
        FaxDao.getHistorySingle(1).subscribe(object : SingleObserver<List<FaxHistory>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onSuccess(datas: List<FaxHistory>) {
                // The list is cleared before adding, so repeated resumes do not duplicate the
                // saved contacts.
                contacts.clear()
                contacts.addAll(datas)
                contactAdapter?.notifyDataSetChanged()
            }

            override fun onError(e: Throwable) {}
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result is handled; cancelling the picker leaves both lists unchanged.
        if (resultCode == RESULT_OK) {
            // The first row of the picked contact supplies its display name and _ID, and the _ID
            // selects its phone rows below.
            val cursor: Cursor = managedQuery(data?.getData(), null, null, null, null)
            cursor.moveToFirst()
            val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
            val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
            LogUtil.v(name)
            // Each phone number of the picked contact becomes a fax entry
            val phones: Cursor? = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = $contactId", null, null)
            while (phones!!.moveToNext()) {
                val phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                LogUtil.v(name + phone)
                val history = FaxHistory()
                history.faxName = name
                // Spaces are stripped, e.g. "555 0100" is stored as "5550100".
                history.faxPhone = phone.replace(" ", "")
                history.faxType = 1

                // The number is saved before the cap check, so numbers past the ninth recipient
                // still become saved contacts. The limit dialog opens once for each such number.
                FaxDao.insertPhone(history)
                if (CommonVariables.faxHistories.size >= 9) {
                    DialogData.showTishiKazhi(this@ContactActivity, ResString.getString(R.string.PT_Main_AddDevice_Tips), ResString.getString(R.string.PT_RecipientMax_Tips), ResString.getString(R.string.PT_Confirm_Btn), object : DialogData.DialogClick {
                        public override fun successful() {}
                        public override fun cancel() {}
                    })
                    continue
                }
                var has = false
                // Skips the append when a recipient already carries this entry's id.
                for (k in CommonVariables.faxHistories.indices) {
                    if (CommonVariables.faxHistories.get(k).id == history.id) {
                        has = true
                    }
                }
                if (!has) {
                    CommonVariables.faxHistories.add(history)
                }
                // Calling onResume after each number reloads saved contacts and redraws both lists
                // with the new entries.
                onResume()
            }
            phones.close()
        }
    }
}
