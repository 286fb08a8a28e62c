/*
 * Builds the static lists that screens display: home page functions, document sources, personal
 * centre items, fax keypad keys, common problems and Bluetooth-capable printers, plus printer
 * icons by model. Titles come from string resources via ResString, and icons depend on the product
 * flag from Global and on the model-to-icon table that getModelType pulls from
 * ProductFlavorsCommonFunction. getModelIcon reads that table, so getModelType must run first for
 * model-specific icons.
 */
package com.zaltalor.mobileprint.base;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zaltalor.lld.DeviceManager;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageEntity;
import com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.bean.DocumentTypeBean;

import contant.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import utils.ResString;

public class BaseData {
    /**
     * Only getModelType() fills this map. Until it runs, getModelIcon falls back to the generic
     * printer icon for every model.
     */
    public static HashMap<DeviceManager.model_type, Integer> map = new HashMap<>();

    /**
     * 获取首页列表数据
     */
    public static List<HomePageEntity> getHomePageEntityList(Activity context) {
        List<HomePageEntity> list = new ArrayList<>();
        // Both branches add the same six functions in the same order and differ only in icon
        // resources: drawable icons for ICSP or KM, mipmap icons otherwise.
        if (Global.INSTANCE.isICSPOrKM()) {
            // The third argument is not the list position: the ID card entry is third in the list
            // but carries 6, and fax is last with 3.
            list.add(new HomePageEntity(ResString.getString(context,R.string.PT_Main_PrintType_File),
                    R.drawable.ic_home_document_print, 0,R.drawable.file_bg));
            list.add(new HomePageEntity(ResString.getString(context,R.string.PT_Main_PrintType_Image),
                    R.drawable.ic_home_picture_print, 1,R.drawable.img_bg));
            list.add(new HomePageEntity(ResString.getString(context,R.string.PT_Main_CopyType_IDCard),
                    R.drawable.ic_home_id_card_cppy, 6, R.drawable.zhengjian_bg));
            list.add(new HomePageEntity(ResString.getString(context,R.string.PT_Main_ScanType_Printer),
                    R.drawable.ic_home_print_scan, 4,R.drawable.scan_bg));
            list.add(new HomePageEntity(ResString.getString(context,R.string.PT_Main_ScanType_TakePicture),
                    R.drawable.ic_home_phone_scan, 5,R.drawable.phone_scan_bg));
            list.add(new HomePageEntity(ResString.getString(context,R.string.PT_Main_Fax),
                    R.drawable.ic_home_send_fax, 3, R.drawable.fax_bg));
        } else {
            list.add(new HomePageEntity(ResString.getString(context,R.string.PT_Main_PrintType_File), R.mipmap.word, 0,R.drawable.file_bg));
            list.add(new HomePageEntity(ResString.getString(context,R.string.PT_Main_PrintType_Image), R.mipmap.img, 1,R.drawable.img_bg));
            list.add(new HomePageEntity(ResString.getString(context,R.string.PT_Main_CopyType_IDCard), R.mipmap.idcard2, 6, R.drawable.zhengjian_bg));
            list.add(new HomePageEntity(ResString.getString(context,R.string.PT_Main_ScanType_Printer), R.mipmap.shaomiao, 4,R.drawable.scan_bg));
            list.add(new HomePageEntity(ResString.getString(context,R.string.PT_Main_ScanType_TakePicture), R.mipmap.iphone, 5,R.drawable.phone_scan_bg));
            Log.w("ceshi", "Locale.getDefault().getLanguage():" + Locale.getDefault().getLanguage());
            list.add(new HomePageEntity(ResString.getString(context,R.string.PT_Main_Fax), R.mipmap.fax1, 3, R.drawable.fax_bg));
        }
        return list;
    }

    /**
     * 文档选择
     */
    public static List<DocumentTypeBean> getDocumentTypeBeanList(Activity context) {
        List<DocumentTypeBean> list = new ArrayList<>();
        // All three entries carry the same "1" value, and the context parameter is not used.
        list.add(new DocumentTypeBean(ResString.getString(R.string.PT_LocalDocument_Title),"1"));
        list.add(new DocumentTypeBean(ResString.getString(R.string.PT_Print_ImportDocument_Title),"1"));
        list.add(new DocumentTypeBean(ResString.getString(R.string.PT_Print_ScanDocument_Title),"1"));
        return list;
    }

    /**
     * 获取个人中心列表数据
     */
    public static List<HomePageEntity> getMyHomeList() {
        List<HomePageEntity> list = new ArrayList<>();
        // Codes run 1, 2, 5, 7, 6, so the about entry is last in the list but does not hold the
        // highest code.
        list.add(new HomePageEntity(ResString.getString(R.string.PT_PersonalCenter_History_Title), R.drawable.item_lishi, 1, 0));
        list.add(new HomePageEntity(ResString.getString(R.string.PT_PersonalCenter_ServiceSupport_Title), R.drawable.item_fuwu, 2, 0));
        list.add(new HomePageEntity(ResString.getString(R.string.PT_PersonalCenter_CommonProblem_Title), R.drawable.item_changjian, 5, 0));
        list.add(new HomePageEntity(ResString.getString(R.string.PT_DirectPrinter_Title), R.drawable.item_connect_printer, 7, 0));
        list.add(new HomePageEntity(ResString.getString(R.string.PT_PersonalCenter_AboutZaltalor_Title), R.drawable.item_guanyu, 6, 0));
        return list;
    }

    /**
     * fax填写数字list
     */
    public static List<String> getFaxDataList() {
        List<String> list = new ArrayList<>();
        // Twelve keys in telephone keypad order, so a three-column grid shows rows 1 2 3, 4 5 6, 7
        // 8 9 and * 0 #.
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        list.add("6");
        list.add("7");
        list.add("8");
        list.add("9");
        list.add("*");
        list.add("0");
        list.add("#");
        return list;
    }

    public static List<String> getCommonTrouble(Activity context) {
        // Seven problem titles in display order; the context argument is unused.
        List<String> list = new ArrayList<>();
        list.add(ResString.getString(R.string.PT_CommonProblem_FailToAdd_Title));
        list.add(ResString.getString(R.string.PT_CommonProblem_NoFound_Title));
        list.add(ResString.getString(R.string.PT_CommonProblem_Discriminate_Title_1));
        list.add(ResString.getString(R.string.PT_CommonProblem_Offline_Title));
        list.add(ResString.getString(R.string.PT_CommonProblem_SwitchNet_Title));
        list.add(ResString.getString(R.string.PT_CommonProblem_APConnect_Title));
        list.add(ResString.getString(R.string.PT_CommonProblem_FailedToConfig_Title));
        return list;
    }


    public static List<HomePageEntity> getSupportBTDevice(Activity context) {
        List<HomePageEntity> list = new ArrayList<>();
        // This fixed entry always comes first; its icon is the generic printer unless getModelType
        // has already filled the map and the model's type is in it.
        list.add(new HomePageEntity("M6700DW Plus Series", getModelIcon("M6700DW Plus Series"), 0, R.color.white));
        // Flavour-specific models follow; in this flavour that list is empty, so only the fixed
        // entry is returned.
        list.addAll(ProductFlavorsCommonFunction.getSupportBTDevice());
        return list;
    }

    /**
     * model_type图标
     */
    public static HashMap<DeviceManager.model_type, Integer> getModelType() {
        // Repoints map to the flavour's own HashMap instance rather than copying it, so both
        // classes then share one table.
        map = ProductFlavorsCommonFunction.getModelType();
        return map;
    }

    public static Integer getModelIcon(String modelName) {
        // Null or empty names skip the lookup and get the generic printer icon.
        if (!TextUtils.isEmpty(modelName)) {
            DeviceManager.model_type model_type = DeviceManager.getInstance().getModelType(modelName);
            Log.w("getModelIcon", modelName + "——————model_type:" + model_type.name());
            // A type with no entry, for example any lookup made before getModelType has run, also
            // falls through to the generic icon.
            if (map.containsKey(model_type)) {
                return map.get(model_type);
            }
        }

        return R.mipmap.printer;
    }


}
