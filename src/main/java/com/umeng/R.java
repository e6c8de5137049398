package com.umeng;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131232246;
        public static final int umeng_socialize_btn_bg = 2131232247;
        public static final int umeng_socialize_copy = 2131232248;
        public static final int umeng_socialize_copyurl = 2131232249;
        public static final int umeng_socialize_delete = 2131232250;
        public static final int umeng_socialize_edit_bg = 2131232251;
        public static final int umeng_socialize_menu_default = 2131232253;
        public static final int umeng_socialize_more = 2131232254;
        public static final int umeng_socialize_share_music = 2131232257;
        public static final int umeng_socialize_share_video = 2131232258;
        public static final int umeng_socialize_share_web = 2131232259;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progress_bar_parent = 2131298939;
        public static final int root = 2131299040;
        public static final int socialize_image_view = 2131299219;
        public static final int socialize_text_view = 2131299220;
        public static final int umeng_back = 2131300502;
        public static final int umeng_del = 2131300503;
        public static final int umeng_image_edge = 2131300504;
        public static final int umeng_share_btn = 2131300505;
        public static final int umeng_share_icon = 2131300506;
        public static final int umeng_socialize_follow = 2131300507;
        public static final int umeng_socialize_follow_check = 2131300508;
        public static final int umeng_socialize_share_bottom_area = 2131300509;
        public static final int umeng_socialize_share_edittext = 2131300510;
        public static final int umeng_socialize_share_titlebar = 2131300511;
        public static final int umeng_socialize_share_word_num = 2131300512;
        public static final int umeng_socialize_titlebar = 2131300513;
        public static final int umeng_title = 2131300514;
        public static final int umeng_web_title = 2131300515;
        public static final int webView = 2131300581;

        private id() {
        }
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131493709;
        public static final int umeng_socialize_oauth_dialog = 2131493911;
        public static final int umeng_socialize_share = 2131493912;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820727;
        public static final int umeng_socialize_sharetodouban = 2131821401;
        public static final int umeng_socialize_sharetolinkin = 2131821402;
        public static final int umeng_socialize_sharetorenren = 2131821403;
        public static final int umeng_socialize_sharetosina = 2131821404;
        public static final int umeng_socialize_sharetotencent = 2131821405;
        public static final int umeng_socialize_sharetotwitter = 2131821406;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131886727;
        public static final int umeng_socialize_popup_dialog = 2131887264;

        private style() {
        }
    }
}
