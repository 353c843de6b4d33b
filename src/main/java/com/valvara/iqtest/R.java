package com.valvara.iqtest;

public final class R {
    private R() {}

    public static final class bool {
        public static int show_iq_score = 0x7f040006;

        private bool() {}
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f05007b;

        private color() {}
    }

    public static final class drawable {
        public static int about_icon = 0x7f070077;
        public static int analogy = 0x7f07007c;
        public static int blood_relationships = 0x7f07007f;
        public static int classification = 0x7f070088;
        public static int coding_decoding = 0x7f070089;
        public static int direction_sense = 0x7f0700a4;
        public static int iq_test = 0x7f0700bf;
        public static int logical_reasoning = 0x7f0700c2;
        public static int logo = 0x7f0700c3;
        public static int mathematical_operations = 0x7f0700d9;
        public static int number_ranking_and_sequence = 0x7f07010e;
        public static int pattern_recognition = 0x7f070111;
        public static int progress_back = 0x7f070112;
        public static int progress_foreground = 0x7f070113;
        public static int series = 0x7f070114;
        public static int splash_screen = 0x7f070117;
        public static int statements_and_conclusions = 0x7f070118;
        public static int venn_diagrams = 0x7f07011e;
        public static int visualization = 0x7f07011f;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;

        private mipmap() {}
    }

    public static final class string {
        public static int app_id = 0x7f100024;
        public static int app_name = 0x7f100025;

        private string() {}
    }

    public static final class style {
        public static int AppBaseTheme = 0x7f11000b;
        public static int AppTheme = 0x7f11000c;

        private style() {}
    }
}
