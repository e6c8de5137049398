package com.volcengine.onekit.core;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int background_light_dark = 2131099730;
        public static final int black = 2131099736;
        public static final int colorAccent = 2131099777;
        public static final int colorControlActivated = 2131099778;
        public static final int colorPrimaryDark = 2131099780;
        public static final int colorSplashBackground = 2131099781;
        public static final int colorToolbarText = 2131099782;
        public static final int colorTransparent = 2131099783;
        public static final int defaultDivisionLine = 2131099812;
        public static final int defaultHintText = 2131099813;
        public static final int defaultLinkText = 2131099814;
        public static final int defaultMainText = 2131099815;
        public static final int switch_blue = 2131100605;
        public static final int w1 = 2131100697;
        public static final int w2 = 2131100698;
        public static final int w3 = 2131100699;
        public static final int w4 = 2131100700;
        public static final int w5 = 2131100701;
        public static final int white = 2131100703;

        private color() {
        }
    }

    public static final class dimen {
        public static final int mohist_utility_large_pad_min_height = 2131166256;
        public static final int mohist_utility_large_pad_min_width = 2131166257;

        private dimen() {
        }
    }

    public static final class id {
        public static final int text_tip = 2131299342;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_simulate = 2131492935;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820727;
        public static final int hours_ago = 2131820811;
        public static final int just_now = 2131820819;
        public static final int minutes_ago = 2131820995;

        private string() {
        }
    }
}
