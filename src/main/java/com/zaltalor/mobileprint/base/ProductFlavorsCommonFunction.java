/*
 * Holds the values that differ by product flavour: names derived from the build flavour, an empty
 * Bluetooth device list, and the table from printer model type to icon resource that BaseData
 * adopts.
 */
package com.zaltalor.mobileprint.base;

import com.zaltalor.lld.DeviceManager;
import com.zaltalor.mobileprint.BuildConfig;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 产品的差异化判断方法区
 */
public class ProductFlavorsCommonFunction {


    /**
     * With FLAVOR "icsp" this is "icsp", giving ServiceSupportZip "icsp_" and fileUtilMainPath
     * "/icsp".
     */
    public final static String AppID = BuildConfig.FLAVOR;

    public static String ServiceSupportZip = AppID + "_";

    /**
     * This flavour's folder on shared storage (Android 10 and older), under the storage root.
     */
    public static String fileUtilMainPath = "/" + AppID;


    /**
     * BaseData.getModelType points BaseData.map at this same instance, so these entries are what
     * getModelIcon reads.
     */
    public static HashMap<DeviceManager.model_type, Integer> map = new HashMap<>();

    /**
     * 产品蓝牙支持列表
     */
    public static List<HomePageEntity> getSupportBTDevice() {
        // This flavour adds no Bluetooth models, so BaseData.getSupportBTDevice lists only its own
        // fixed entry.
        return new ArrayList<>();
    }


    /**
     * model_type图标
     */
    public static HashMap<DeviceManager.model_type, Integer> getModelType() {
        // put overwrites, so repeated calls keep the same entries without duplicates; several
        // variants share one icon, e.g. both 2013 SFP types use sfp2013.
        map.put(DeviceManager.model_type.model_type_2013_SFP, R.mipmap.sfp2013);
        map.put(DeviceManager.model_type.model_type_2013_SFP_2700, R.mipmap.sfp2013);
        map.put(DeviceManager.model_type.model_type_2013_MFP_FB, R.mipmap.fb2013);
        map.put(DeviceManager.model_type.model_type_2013_MFP_FB_2700, R.mipmap.fb2013);
        map.put(DeviceManager.model_type.model_type_2013_MFP_FB_ADF, R.mipmap.adf2013);
        map.put(DeviceManager.model_type.model_type_2013_MFP_FB_ADF_2700, R.mipmap.adf2013);
        map.put(DeviceManager.model_type.model_type_2013_MFP_FB_ADF_FAX, R.mipmap.fax2013);//fax

        map.put(DeviceManager.model_type.model_type_5103_SFP, R.mipmap.sfp5103);//打印
        map.put(DeviceManager.model_type.model_type_5103_MFP_FB, R.mipmap.fb5103);//复印、扫描
        map.put(DeviceManager.model_type.model_type_5103_MFP_FB_ADF, R.mipmap.adf5103);//双面复印、双面扫描
        map.put(DeviceManager.model_type.model_type_5103_MFP_FB_ADF_DUPLEX, R.mipmap.adf5103);//双面复印、双面扫描
        map.put(DeviceManager.model_type.model_type_5103_MFP_FB_ADF_FAX, R.mipmap.fax5103);//传真
        map.put(DeviceManager.model_type.model_type_5103_MFP_FB_BLE, R.mipmap.fb5103); //BLE

        map.put(DeviceManager.model_type.model_type_4020_SFP, R.mipmap.sfp4020);//sfp
        map.put(DeviceManager.model_type.model_type_4020_MFP_FB_ADF, R.mipmap.adf4020);//adf
        map.put(DeviceManager.model_type.model_type_4020_MFP_ULTIMATE, R.mipmap.qjj4020);
        // A dedicated icon for the unknown type, separate from BaseData's generic printer fallback
        // for types absent from the map.
        map.put(DeviceManager.model_type.model_type_unkown, R.mipmap.icon_unkown_printer);
        return map;
    }


}
