package com.torsatix.funsdkyunbuarkoversea;

public final class R
{
    private R() {}
    
    public static final class drawable {
        private drawable() {
        }
        
        public static final int btn_f01 = 2131230871;
        public static final int btn_g01 = 2131230872;
        public static final int btn_google_signin_dark_normal_mdpi = 2131230873;
        public static final int facebook_128 = 2131231016;
        public static final int fun_close = 2131231017;
        public static final int fun_pub_back = 2131231018;
        public static final int google_128 = 2131231019;
        public static final int round_white_shape = 2131231256;
    }
    
    public static final class id {
        private id() {
        }
        
        public static final int btn_cancel_auto = 2131361903;
        public static final int btn_cancel_auto1 = 2131361904;
        public static final int btn_facebook_login = 2131361905;
        public static final int btn_google_login = 2131361906;
        public static final int btn_guest_login = 2131361907;
        public static final int btn_guest_login1 = 2131361908;
        public static final int funsdk_viewloading = 2131362017;
        public static final int funsdk_webview_back = 2131362018;
        public static final int funsdk_webview_close = 2131362019;
        public static final int funsdk_webview_mainlayout = 2131362020;
        public static final int funsdk_webview_title = 2131362021;
        public static final int funsdk_webview_view = 2131362022;
        public static final int text_auto_login_tip = 2131362386;
        public static final int text_auto_login_tip1 = 2131362387;
    }
    
    public static final class layout {
        private layout() {
        }
        
        public static final int funsdk_facebook_login = 2131558466;
        public static final int funsdk_google_login = 2131558467;
        public static final int funsdk_webview = 2131558468;
    }
    
    public static final class string {
        private string() {
        }
        
        public static final int str_fun_cancel_left_time = 2131886364;
        public static final int str_fun_sdk_click_cancel = 2131886365;
        public static final int str_fun_sdk_facebook_login = 2131886366;
        public static final int str_fun_sdk_google_login_title = 2131886367;
        public static final int str_fun_sdk_google_service_disable = 2131886368;
        public static final int str_fun_sdk_guest_login = 2131886369;
        public static final int str_fun_sdk_login_error = 2131886370;
        public static final int str_fun_sdk_ok = 2131886371;
        public static final int str_fun_sdk_pay_cannot_connect_google = 2131886372;
        public static final int str_fun_sdk_pay_cannot_get_sku = 2131886373;
        public static final int str_fun_sdk_pay_failed = 2131886374;
        public static final int str_fun_sdk_pay_failed_code = 2131886375;
        public static final int str_fun_sdk_pay_not_init = 2131886376;
        public static final int str_fun_sdk_pay_not_subs = 2131886377;
        public static final int str_fun_sdk_pay_notify_failed = 2131886378;
        public static final int str_fun_sdk_pay_notify_success = 2131886379;
        public static final int str_fun_sdk_pay_paying = 2131886380;
        public static final int str_fun_sdk_pay_recovery = 2131886381;
        public static final int str_fun_sdk_permission_content = 2131886382;
        public static final int str_fun_sdk_permission_title = 2131886383;
        public static final int str_fun_sdk_player_id_not_init = 2131886384;
        public static final int str_fun_sdk_verify_last_order = 2131886385;
    }
}
