package com.pridavex.blocker;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static final int black = 2131034145;
        public static final int icon_bg = 2131034206;
        public static final int purple_200 = 2131034703;
        public static final int purple_500 = 2131034704;
        public static final int purple_700 = 2131034705;
        public static final int teal_200 = 2131034718;
        public static final int teal_700 = 2131034719;
        public static final int white = 2131034724;
    }

    public static final class drawable {
        private drawable() {}
        public static final int ic_backspace = 2131165312;
        public static final int ic_launcher_foreground = 2131165315;
    }

    public static final class mipmap {
        private mipmap() {}
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_round = 2131558401;
    }

    public static final class string {
        private string() {}
        public static final int app_name = 2131689500;
        public static final int block_occasion_christmas = 2131689502;
        public static final int block_occasion_diwali = 2131689503;
        public static final int block_occasion_hanukkah = 2131689504;
        public static final int block_occasion_newyear = 2131689505;
        public static final int block_text = 2131689506;
        public static final int btn_lock_device = 2131689513;
        public static final int device_admin_explanation = 2131689523;
        public static final int device_admin_required = 2131689524;
        public static final int dialog_nux_description = 2131689526;
        public static final int dialog_nux_title = 2131689527;
        public static final int lock_device_for = 2131689540;
        public static final int minutes = 2131689572;
        public static final int time_picker_backspace = 2131689645;
        public static final int time_picker_cancel = 2131689646;
        public static final int time_picker_clear = 2131689647;
        public static final int time_picker_ok = 2131689648;
        public static final int time_picker_text = 2131689649;
    }

    public static final class style {
        private style() {}
        public static final int Theme_Disconnect = 2131755524;
    }

    public static final class xml {
        private xml() {}
        public static final int backup_rules = 2131886080;
        public static final int data_extraction_rules = 2131886081;
        public static final int policies = 2131886082;
    }
}
