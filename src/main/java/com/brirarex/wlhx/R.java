package com.brirarex.wlhx;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static final int ic_launcher=0x7f010000;
    }
    public static final class id {
        private id() {}
        public static final int btn_bzsdk_login_fail=0x7f020000;
        public static final int btn_bzsdk_login_sucess=0x7f020001;
        public static final int btn_bzsdk_pay_fail=0x7f020002;
        public static final int btn_bzsdk_pay_sucess=0x7f020003;
        public static final int create_role=0x7f020004;
        public static final int enter_game=0x7f020005;
        public static final int et_bzsdk_login_username=0x7f020006;
        public static final int exit=0x7f020007;
        public static final int init=0x7f020008;
        public static final int level_up=0x7f020009;
        public static final int login=0x7f02000a;
        public static final int pay=0x7f02000b;
        public static final int switch_accout=0x7f02000c;
        public static final int thinking_analytics_tag_view_fragment_name=0x7f02000d;
        public static final int thinking_analytics_tag_view_id=0x7f02000e;
        public static final int thinking_analytics_tag_view_ignored=0x7f02000f;
        public static final int thinking_analytics_tag_view_onclick_timestamp=0x7f020010;
        public static final int thinking_analytics_tag_view_properties=0x7f020011;
        public static final int thinking_analytics_tag_view_value=0x7f020012;
        public static final int tv_bzsdk_login_btn_line=0x7f020013;
        public static final int tv_bzsdk_login_title=0x7f020014;
        public static final int tv_bzsdk_pay_btn_line=0x7f020015;
        public static final int tv_bzsdk_pay_msg=0x7f020016;
        public static final int tv_bzsdk_pay_title=0x7f020017;
        public static final int video_Ad=0x7f020018;
    }
    public static final class layout {
        private layout() {}
        public static final int activity_main=0x7f030000;
        public static final int dialog_bzsdk_login_view=0x7f030001;
        public static final int dialog_bzsdk_pay_view=0x7f030002;
    }
    public static final class mipmap {
        private mipmap() {}
        public static final int ic_launcher=0x7f040000;
    }
    public static final class string {
        private string() {}
        public static final int app_name=0x7f050000;
        public static final int done=0x7f050001;
        public static final int go=0x7f050002;
        public static final int menu_settings=0x7f050003;
        public static final int next=0x7f050004;
        public static final int search=0x7f050005;
        public static final int send=0x7f050006;
        public static final int title_activity_splash=0x7f050007;
    }
    public static final class style {
        private style() {}
        public static final int AppTheme=0x7f060000;
        public static final int app_dialog_theme=0x7f060001;
        public static final int app_dialog_theme_transparent=0x7f060002;
    }
}
