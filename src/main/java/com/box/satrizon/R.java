package com.box.satrizon;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int DarkTheme=0x7f070002;
        public static final int dialogSimple=0x7f070003;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int location_permission_denied=0x7f060002;
        public static final int permission_rationale_location=0x7f060001;
        public static final int permission_required_toast=0x7f060003;
    }
}
