package com.torsatix.mainres;

public final class R {
    private R() {}
    public static final class string {
	private string() {}
        public static final int app_name = 2131886114;
        public static final int facebook_app_id = 2131886253;
        public static final int facebook_client_token = 2131886254;
        public static final int fb_login_protocol_scheme = 2131886258;
    }
    public static final class xml {
	private xml() {}
        public static final int network_security_config = 2132082693;
    }
}
