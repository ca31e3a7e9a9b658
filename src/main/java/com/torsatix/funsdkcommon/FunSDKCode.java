/*
 * Holds the shared constants of the SDK layer. These are channel and sub-channel strings, tracking
 * event names, ad callback names, and int codes grouped by prefix: PM_, LT_, AD_TYPE_, PAY_TYPE_,
 * TEXT_, the pay results, REQ_, SDK_, SENSITIVE_TYPE_ and LN_TYPE_. Values are distinct within
 * each group but repeat across groups; for example, the LT_, AD_TYPE_, PAY_TYPE_ and TEXT_ groups
 * all start at 1. An int code therefore has meaning only together with the group it is compared
 * against.
 */
package com.torsatix.funsdkcommon;

public class FunSDKCode {
    /**
     * The AD_ prefix marks Android channels and the IOS_ prefix marks iOS channels.
     */
    public static final String ChannelAndroidJP = "AD_JP";
    public static final String ChannelAndroidKR = "AD_KR";
    public static final String ChannelAndroidTR = "AD_TR";
    public static final String ChannelIosJP = "IOS_JP";
    public static final String ChannelIosKR = "IOS_KR";
    public static final String ChannelIosTR = "IOS_TR";
    public static final String ChannelDordevoAndroid = "AD_DORDEVO";
    public static final String ChannelDordevoIos = "IOS_DORDEVO";
    /**
     * Sub-channel identifiers, a separate set from the channel strings above.
     */
    public static final String SubChannelWebChatAndroid = "WeChat_Android";
    public static final String SubChannelWebChatIos = "WeChat_Ios";
    /**
     * Same string as ChannelDordevoIos, so comparing the string alone cannot tell the channel from
     * the sub-channel.
     */
    public static final String SubChannelDordevoIos = "IOS_DORDEVO";
    /**
     * Tracking event names; each string differs from its constant name, so match on the value.
     */
    public static final String TRACK_EVENT_ACCOUNT_REGISTER = "AccountRegister";
    public static final String TRACK_PASS_LEVEL = "PassLevelEvent";
    public static final String TRACK_PLAYER_LEVEL = "PlayerLevelEvent";
    public static final String TRACK_SET_EVENT_PROPS = "SetEventProps";
    public static final String TRACK_SET_ONCE_USER_PROPS = "SetOnceUserProps";
    public static final String TRACK_SET_USER_PROPS = "SetUserProps";
    /**
     * Ad callback names; each string value equals its constant name.
     */
    public static final String onAdClick = "onAdClick";
    public static final String onAdClose = "onAdClose";
    public static final String onAdError = "onAdError";
    public static final String onAdInit = "onAdInit";
    public static final String onAdLoaded = "onAdLoaded";
    public static final String onAdPaid = "onAdPaid";
    public static final String onAdReward = "onAdReward";
    public static final String onAdRewardFailed = "onAdRewardFailed";
    public static final String onAdShow = "onAdShow";

    /**
     * PM_ codes run without gaps from 1000 to 1012. The later ones, 1019 to 1026, are declared out
     * of numeric order. Check the values and not the positions before adding one; 1013 to 1018 and
     * 1025 are not taken here.
     */
    public static final int PM_ON_INIT_SUCCESS = 1000;
    public static final int PM_ON_LOGIN = 1001;
    public static final int PM_ON_LOGOUT = 1002;
    /**
     * Derived as 1002 + 1 = 1003, which fills the slot between PM_ON_LOGOUT and PM_ON_PAY_RESULT
     * (1004).
     */
    public static final int PM_ON_NETWORK = PM_ON_LOGOUT + 1;
    public static final int PM_ON_PAY_RESULT = 1004;
    public static final int PM_ON_BIND_ACCOUNT = 1005;
    public static final int PM_ON_REGIST_SUCCESS = 1006;
    public static final int PM_ON_PAY_PRODUCTS = 1007;
    public static final int PM_ON_PAY_IAB_INIT = 1008;
    public static final int PM_ON_PAY_PURCHASED = 1009;
    public static final int PM_ON_AGREEMENT = 1010;
    public static final int PM_ON_AD_CALLBACK = 1011;
    public static final int PM_ON_ADJUST_ATTRIBUTE = 1012;
    /**
     * Declared out of order: 1021 comes before 1020 and 1019, and 1023 comes before 1022.
     */
    public static final int PM_FACEBOOK_ICON = 1021;
    public static final int PM_ON_BACK_PRESSS = 1020;
    public static final int PM_ON_TOUCH_EVENT = 1019;
    public static final int PM_ON_SENSITIVE_CHECK = 1023;
    public static final int PM_ON_UNCAUGHT_EXCEPTION = 1022;
    public static final int PM_ON_REVIEW_APP = 1026;

    /**
     * Shares the 1000s range with the PM_ON_ codes; 1024 is taken only by this constant.
     */
    public static final int PM_PUSH_DEVICE_TOKEN = 1024;

    /**
     * Login types 1 to 8, without gaps.
     */
    public static final int LT_GOOGLE = 1;
    public static final int LT_FACEBOOK = 2;
    public static final int LT_FUN = 3;
    public static final int LT_GUEST = 4;
    public static final int LT_APPLE = 5;
    public static final int LT_DORDEVO = 6;
    public static final int LT_WEIXIN = 7;
    public static final int LT_HUAWEI = 8;

    /**
     * Ad types 1 to 3. These values are also used by LT_ and PAY_TYPE_ codes.
     */
    public static final int AD_TYPE_DORDEVO = 1;
    public static final int AD_TYPE_ADMOB = 2;
    public static final int AD_TYPE_HUAWEI = 3;

    /**
     * Pay types 1 to 4.
     */
    public static final int PAY_TYPE_APPLE = 1;
    public static final int PAY_TYPE_GOOGLE = 2;
    public static final int PAY_TYPE_HUAWEI = 3;
    public static final int PAY_TYPE_DORDEVO = 4;

    /**
     * Text language codes 1 to 5.
     */
    public static final int TEXT_CN = 1;
    public static final int TEXT_TW = 2;
    public static final int TEXT_EN = 3;
    public static final int TEXT_JP = 4;
    public static final int TEXT_KR = 5;

    /**
     * Pay results: 0 is success, positive values are failure kinds, and PayCancel is the only
     * negative value.
     */
    public static final int PaySuccess = 0;
    public static final int PayStoreError = 1;
    public static final int PayVerifyError = 2;
    public static final int PayCancel = -1;

    /**
     * A key name whose string value equals its own constant name.
     */
    public static final String SDK_APP_KEY = "SDK_APP_KEY";

    /**
     * Three request codes, 101 to 103. They lie outside the ranges used by the SDK_ and PM_ codes
     * in this class.
     */
    public static final int REQ_GOOGLE_LOGIN = 101;
    public static final int REQ_HUAWEI_LOGIN = 102;
    public static final int REQ_HUAWEI_BUY= 103;

    /**
     * SDK_ command ids start at 0. SDK_USER_CENTER is derived as 1 + 1 = 2, between SDK_LOGOUT and
     * SDK_PAY (3). Ids 22, 29 and 33 to 35 are not taken in this class.
     */
    public static final int SDK_LOGIN = 0;
    public static final int SDK_LOGOUT = 1;
    public static final int SDK_USER_CENTER = SDK_LOGOUT + 1;
    public static final int SDK_PAY = 3;
    public static final int SDK_OPENURL = 4;
    public static final int SDK_GET_DEVICE_NO = 5;
    public static final int SDK_GET_INFO = 6;
    public static final int SDK_BIND_FACEBOOK = 7;
    public static final int SDK_BIND_GOOGLE = 8;
    public static final int SDK_BIND_ACCOUNT = 9;
    public static final int SDK_SWITCH_ACCOUNT = 10;
    public static final int SDK_ENTER_GAME = 11;
    public static final int SDK_AUTH_URL = 12;
    public static final int SDK_BIND_SUCCESS = 13;
    public static final int SDK_EXCHANGE_CODE = 14;
    public static final int SDK_EXIT_GAME = 15;
    public static final int SDK_GET_PAY_GOODS = 16;
    public static final int SDK_SHOW_AGREEMENT = 17;
    public static final int SDK_PAY_CASH_SUCCESS = 18;
    public static final int SDK_SUBMIT_PLAYER_IFNO = 19;
    public static final int SDK_BIND_HUAWEI = 20;
    public static final int SDK_BIND_APPLE = 21;

    /**
     * Tracking command ids 23 to 28, without gaps.
     */
    public static final int SDK_TRACK_ADJUST = 23;
    public static final int SDK_TRACK_GA = 24;
    public static final int SDK_TRACK_FIREBASE = 25;
    public static final int SDK_TRACK_DORDEVO = 26;
    public static final int SDK_TRACK_GRAVITY = 27;
    public static final int SDK_TRACK_DORDEVO_OS = 28;

    /**
     * Ad commands take 30 to 32. The later commands resume at 36 and run to 43 without gaps.
     */
    public static final int SDK_LOAD_REWARD_AD = 30;
    public static final int SDK_SHOW_REWARD_AD = 31;
    public static final int SDK_IS_LOAD_REWARD_AD = 32;
    public static final int SDK_REVIEW_APP = 36;
    public static final int SDK_SENSITIVE_CHECK = 37;
    public static final int SDK_SET_LANGUAGE = 38;
    public static final int SDK_CAN_CONTINUE_RUN = 39;
    public static final int SDK_HIDE_LOGIN = 40;
    public static final int SDK_RESTART_APP = 41;
    public static final int SDK_BLOCK_AD = 42;
    public static final int SDK_LOCAL_NOTIFICATION = 43;

    /**
     * Sensitive-check content types 1 to 3.
     */
    public static final int SENSITIVE_TYPE_NAME = 1;
    public static final int SENSITIVE_TYPE_CHAT = 2;
    public static final int SENSITIVE_TYPE_OTHER = 3;

    /**
     * Local notification types 1 to 5. Each one pairs a trigger (interval, date or weekday) with
     * once or repeat; the weekday trigger has only a repeat type.
     */
    public static final int LN_TYPE_INTERVAL_ONCE = 1;
    public static final int LN_TYPE_INTERVAL_REPEAT = 2;
    public static final int LN_TYPE_DATE_ONCE = 3;
    public static final int LN_TYPE_DATE_REPEAT = 4;
    public static final int LN_TYPE_WEEKDAY_REPEAT = 5;
}
