/*
 * Scans for Bluetooth LE devices that advertise one service UUID and reports each newly seen
 * device to the view. startScan stores the default adapter and starts a low-latency, filtered
 * scan. On Android 12 and later, the scan starts only after the scan and connect permissions are
 * granted. scanCallback removes repeat devices by MAC address, appends new ones to scanResults and
 * pushes the whole list to searchView. stopScan relies on the adapter that startScan stored and on
 * the same callback instance, so it does nothing before the first startScan.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.presenter

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import android.util.Log

import camera.PermissionUtils

import com.example.model_common.AppToast
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BasePresenter
import com.zaltalor.mobileprint.modules.homePage.searchDevice.SearchDeviceActivityNew
import com.zaltalor.mobileprint.modules.homePage.searchDevice.model.SearchDeviceModel
import com.zaltalor.mobileprint.modules.homePage.searchDevice.view.ISearchDeviceView

import sharepresenter.ShareCommon

import utils.ResString

class SearchDevicePresenterNew(val searchView: ISearchDeviceView, var activity: SearchDeviceActivityNew) : BasePresenter<ISearchDeviceView>(), ISearchDevicePresenter {
    var bluetoothGatt: BluetoothGatt? = null

    @Volatile
    var isFind = false

    @Volatile
    var isConnect = false
    var bluetoothAdapter: BluetoothAdapter? = null
    val REQUEST_ENABLE_BT = 1002
    var model: SearchDeviceModel? = null

    /**
     * Holds results across scans until clearData runs, and the view receives this same list
     * instance, not a copy.
     */
    var scanResults = arrayListOf<ScanResult>()

    init {
        model = SearchDeviceModel(activity)
    }

    fun startScan() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        // A missing adapter or a null LE scanner (which Android returns while Bluetooth is off)
        // ends the attempt with a toast instead of a scan.
        if (bluetoothAdapter == null || bluetoothAdapter!!.bluetoothLeScanner == null) {
            AppToast.showToast(ResString.getString(R.string.PT_BlueToothPermission_Close))
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                // Android 12+ needs runtime Bluetooth permissions before scanning
                PermissionUtils.applicationPermissions(activity, object : PermissionUtils.PermissionListener {
                    override fun onSuccess(context: Context) {
                        // The filter makes the system report only devices that advertise this
                        // service, and scanCallback must be the same object later passed to
                        // stopScan.
                        bluetoothAdapter?.bluetoothLeScanner?.startScan(arrayListOf(
                                ScanFilter.Builder().setServiceUuid(getServiceUuid(ShareCommon.ServiceUuid)).build()),
                                ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                                scanCallback)
                        Log.w("ceshi", "启动蓝牙搜索")
                    }

                    override fun onFailed(context: Context) {
                        Log.w("ceshi", "缺少权限")
                    }
                }, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            } else {
                bluetoothAdapter?.bluetoothLeScanner?.startScan(arrayListOf(
                        ScanFilter.Builder().setServiceUuid(getServiceUuid(ShareCommon.ServiceUuid)).build()),
                        ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                        scanCallback)
                Log.w("ceshi", "启动蓝牙搜索")
            }
        }
    }

    /**
     * Puts a 16-bit short id into the Bluetooth base UUID, and %S upper-cases it, so "ffe0"
     * becomes "0000FFE0-0000-1000-8000-00805F9B34FB"; a string that does not give a valid UUID
     * makes fromString throw.
     */
    fun getServiceUuid(shortUuid: String): ParcelUuid {
        val uuidString = String.format("0000%S-0000-1000-8000-00805F9B34FB", shortUuid)
        return ParcelUuid.fromString(uuidString)
    }

    /**
     * Safe to call before any scan, because both the adapter and the scanner are null-checked and
     * the call is then skipped.
     */
    fun stopScan() {

        bluetoothAdapter?.let {
            val bleScanner = it.bluetoothLeScanner
            bleScanner?.let {
                it.stopScan(scanCallback)
            }
        }
    }

    private val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            Log.d("ceshi","搜索到设备了"+result?.toString())
            var isHas  = false
            // Linear search by MAC address, so a device that keeps advertising is reported once. A
            // null result or null device fails on the !! here, except when the list is empty and
            // the loop body never runs.
            for(i in 0..scanResults.size-1)
            {
                if(result?.device?.address!! == scanResults.get(i).device.address)
                {
                    isHas=true
                    break
                }
            }
            // Only a device not seen before triggers a view update, and the view gets the full
            // accumulated list each time.
            if(!isHas)
            {
                scanResults.add(result!!)
                if(searchView!=null)
                {
                    searchView.dataList(scanResults)
                }
            }

        }
    }

    /**
     * After clearing, devices already found are reported again on their next advertisement.
     */
    public fun clearData() {
        scanResults.clear()
    }
}
