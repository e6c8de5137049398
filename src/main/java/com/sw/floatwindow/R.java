package com.sw.floatwindow;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131099736;
        public static final int purple_200 = 2131100485;
        public static final int purple_500 = 2131100487;
        public static final int purple_700 = 2131100489;
        public static final int teal_200 = 2131100613;
        public static final int teal_700 = 2131100614;
        public static final int white = 2131100703;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131231173;
        public static final int ic_launcher_foreground = 2131231174;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131624106;
        public static final int ic_launcher_round = 2131624107;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820727;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_FloatWindow = 2131886651;

        private style() {
        }
    }
}
