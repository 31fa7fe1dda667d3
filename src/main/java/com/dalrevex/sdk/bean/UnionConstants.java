/*
 * Holds shared constants: offer type codes, the list of tracked event names, cache keys, login
 * type identifiers, request and result codes, error codes, and ad media names. The ad media names
 * are defined once inside the AdMediaType annotation and copied into plain static fields.
 */
package com.dalrevex.sdk.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 联运 SDK 常量
 */
public class UnionConstants {
    // 新用户优惠类型
    public static int OFFER_TYPE_NEW_CUSTOMER = 1;
    // 升级优惠标记
    public static int OFFER_TYPE_UPGRADE = 2;
    // 常规优惠标记
    public static int OFFER_TYPE_NORMAL = 0;
    // 需由开发者针对性处理的优惠类型
    public static int OFFER_TYPE_DEVELOPER_DETERMINED = 3;


    // SDK 埋点事件
    public static List<String> SDK_EVENT_LIST = new ArrayList<String>() {
        {
            // The list is filled by an instance initializer in an anonymous ArrayList subclass,
            // which runs once when UnionConstants is initialized. The list can still be changed
            // later with add or remove.
            add("adjustguest_reg");
            add("first_purchase");
            add("open_pay_interface");
            add("revenue");
            add("sdk_login_start");
            add("sdk_login_success");
            add("sdk_login_failure");
            add("sdk_login_error");
        }
    };


    /**
     * Key strings for cached values; reading and writing the same entry needs the same key
     * constant.
     */
    public static String CACHE_KEY_LATEST_LOGIN_TYPE = "latest_login_type";
    public static String CACHE_KEY_OPENED_TIMES = "opened_times";
    public static String CACHE_KEY_FIRST_OPEN_DATE = "first_open_date";
    public static String CACHE_KEY_LAST_OPEN_DATE = "last_open_date";
    public static String CACHE_KEY_HEARTBEAT_RUN_TIMES = "heartbeat_run_times";
    public static String CACHE_KEY_ACTIVITIES = "cache_key_activities";
    public static String CACHE_KEY_AD_PAID = "cache_key_ad_paid";
    public static String CACHE_KEY_SAVE_PASSWORD = "cache_save_password";

    /**
     * Login type identifiers; the account and gid values below differ from their field names,
     * common and gid.
     */
    public static String LOGIN_TYPE_VISITOR = "visitor";
    public static String LOGIN_TYPE_FACEBOOK = "facebook";
    public static String LOGIN_TYPE_GOOGLE = "google";
    public static String LOGIN_TYPE_VK = "vk";
    public static String LOGIN_TYPE_HUAWEI = "huawei";
    public static String LOGIN_TYPE_HONOR = "honor";
    public static String LOGIN_TYPE_YUAN_YOU = "yuanyou";
    public static String LOGIN_TYPE_LEI_DIAN = "leidian";
    public static String LOGIN_TYPE_PGS = "pgs";
    // 普通账号登录
    public static String LOGIN_TYPE_ACCOUNT = "common";
    // gid 登录
    public static String LOGIN_TYPE_GID = "gid";


    /**
     * The four request codes all differ from one another, so none is confused with another.
     */
    public static int REQUEST_CODE_PST = 1000;
    public static int REQUEST_CODE_HONOR_PAY = 1001;
    public static int REQUEST_CODE_PERMISSION = 1002;
    public static int REQUEST_CODE_APP_SETTING_PERMISSION = 10061;


    /**
     * Result code kept apart from the request codes above.
     */
    public static int RESULT_CODE_PST = 2000;



    /**
     * Both error codes are negative, unlike the request and result codes above.
     */
    public static int ERROR_CODE_NETWORK_ERROR = -10001;
    public static int ERROR_CODE_PERMISSION_DENIED = -3000;



    /**
     * SOURCE retention means the compiler drops the annotation. Its String members are implicitly
     * public static final, so they are compile-time constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdMediaType {
        String ADJUST = "adjust";
        String FACEBOOK = "facebook";
        String FIREBASE = "firebase";
        String APPSFLYER = "appsflyer";
    }

    /**
     * These fields copy the annotation's constants, so each media name string is written only
     * once.
     */
    public static String AD_MEDIA_TYPE_ADJUST = AdMediaType.ADJUST;
    public static String AD_MEDIA_TYPE_FACEBOOK = AdMediaType.FACEBOOK;
    public static String AD_MEDIA_TYPE_FIREBASE = AdMediaType.FIREBASE;
    public static String AD_MEDIA_TYPE_APPSFLYER = AdMediaType.APPSFLYER;


}
