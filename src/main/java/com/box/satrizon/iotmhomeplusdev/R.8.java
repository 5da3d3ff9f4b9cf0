package com.box.satrizon.iotmhomeplusdev;

public final class R {

    public static final class string {
        public static final int act_user_smartplug_powerused_config_title = 0x7f0601be;
        public static final int act_user_smartplug_powerused_custom = 0x7f0601bb;
        public static final int act_user_smartplug_powerused_day = 0x7f0601b7;
        public static final int act_user_smartplug_powerused_limit_accounting_date = 0x7f0601c0;
        public static final int act_user_smartplug_powerused_limit_alert = 0x7f0601c2;
        public static final int act_user_smartplug_powerused_limit_onoff = 0x7f0601bf;
        public static final int act_user_smartplug_powerused_limit_upper_bound = 0x7f0601c1;
        public static final int act_user_smartplug_powerused_month = 0x7f0601b9;
        public static final int act_user_smartplug_powerused_title = 0x7f0601bd;
        public static final int act_user_smartplug_powerused_week = 0x7f0601b8;
        public static final int act_user_smartplug_powerused_year = 0x7f0601ba;
        public static final int act_user_smartplug_schedulelist_name = 0x7f060097;
        public static final int act_user_smartplug_schedulelist_title = 0x7f060096;
        public static final int act_user_smartplug_setting_off = 0x7f0600a8;
        public static final int act_user_smartplug_setting_on = 0x7f0600a7;
        public static final int act_user_smartplug_temper_config_title = 0x7f0601bc;

        public static final int app_name=0x7f060000;
        public static final int action_settings=0x7f060005;
        public static final int hello_world=0x7f060004;
        public static final int location_permission_denied=0x7f060002;
        public static final int permission_rationale_location=0x7f060001;
        public static final int permission_required_toast=0x7f060003;

        public static final int dialog_content_changeDevice = 0x7f06019d;
        public static final int dialog_content_errorAccount = 0x7f06019e;
        public static final int dialog_content_errorPassword = 0x7f0601a0;
        public static final int dialog_content_localLimit = 0x7f0601b0;
        public static final int dialog_content_needwifimode = 0x7f0601b4;
        public static final int dialog_content_newAccountFail = 0x7f06019f;
        public static final int dialog_content_rightLimit = 0x7f0601b2;
        public static final int dialog_content_serverNewAccountFail = 0x7f0601ab;
        public static final int dialog_content_serverNewAccountOK = 0x7f0601ac;
        public static final int dialog_content_shareaccountLimit = 0x7f0601b5;
        public static final int dialog_content_skLimit = 0x7f0601b1;
        public static final int dialog_content_update = 0x7f0601a1;

        public static final int dialog_content_accountNotUsed = 0x7f0601a8;
        public static final int dialog_content_accountUsed = 0x7f0601a7;
        public static final int dialog_content_accountFail = 0x7f0601a9;
        public static final int dialog_content_noServer = 0x7f0601a6;
        public static final int dialog_content_noNetwork = 0x7f0601a2;
        public static final int dialog_content_midway_warning_wifi = 0x7f0601a3;
        public static final int dialog_content_midway_warning_wifi_password = 0x7f0601a4;
        public static final int dialog_content_midway_confirm = 0x7f0601a5;
        public static final int dialog_content_noSpace = 0x7f0601b3;

        public static final int act_user_version_title = 0x7f06004b;
        public static final int act_user_version_update = 0x7f06004a;
        public static final int act_user_version_ver2 = 0x7f060048;

        public static final int act_user_version_mac = 0x7f060049;
        public static final int act_user_version_ver = 0x7f060047;

        public static final int dialog_content_emptyCommon = 0x7f060199;
        public static final int dialog_content_emptyNameSSID = 0x7f06019a;
        public static final int dialog_content_noauth = 0x7f06018b;
        public static final int dialog_content_noDeviceName = 0x7f060198;
        public static final int dialog_content_noTargetAP = 0x7f060197;
        public static final int dialog_content_notEnoughLengthSSIDPassword = 0x7f06019b;
        public static final int dialog_content_noTargetConnectMode = 0x7f060196;
        public static final int dialog_content_notRightDevice = 0x7f060194;
        public static final int dialog_content_reset = 0x7f060188;
        public static final int dialog_content_serverAccount_warning_password = 0x7f0601ae;
        public static final int dialog_content_serverAccount_warning_passwordOld = 0x7f0601af;
        public static final int dialog_content_serverAccount_warning_user = 0x7f0601ad;
        public static final int dialog_content_serverAccountReConfirm = 0x7f0601aa;
        public static final int dialog_content_invalid_value = 0x7f06019c;

        public static final int notify_system_kind_unknown = 0x7f060139;
        public static final int notify_system_kind_server = 0x7f06013a;
        public static final int notify_system_kind_external = 0x7f06013b;
        public static final int notify_system_kind_local = 0x7f06013c;
        public static final int notify_system_source_title = 0x7f06013d;
        public static final int notify_system_action_title = 0x7f06013e;
        public static final int notify_system_common_title = 0x7f060140;
        public static final int notify_system_time_title = 0x7f06013f;

        public static final int notify_system_smartplug_title = 0x7f060141;
        public static final int notify_system_smartplug_warn_powerusing = 0x7f060142;
        public static final int notify_system_smartplug_protect_overheat = 0x7f060143;
        public static final int notify_system_smartplug_warn_overheat = 0x7f060144;
        public static final int notify_system_smartplug_start_schedule = 0x7f060145;
        public static final int notify_system_smartplug_stop_schedule = 0x7f060146;
        public static final int notify_system_smartplug_power_on = 0x7f060147;
        public static final int notify_system_smartplug_power_off = 0x7f060148;
        public static final int notify_system_lightctrl_title = 0x7f060149;
        public static final int notify_system_lightctrl_power_on = 0x7f06014a;
        public static final int notify_system_lightctrl_power_off = 0x7f06014b;
        public static final int notify_system_doorbell_title = 0x7f06014c;
        public static final int notify_system_doorbell_knock = 0x7f06014d;
        public static final int notify_system_doorbell_motion = 0x7f06014e;
        public static final int notify_system_rollershutter_title = 0x7f06014f;
        public static final int notify_system_rollershutter_up = 0x7f060150;
        public static final int notify_system_rollershutter_down = 0x7f060151;
        public static final int notify_system_rollershutter_top = 0x7f060152;
        public static final int notify_system_rollershutter_bottom = 0x7f060153;
        public static final int notify_system_rollershutter_triggered = 0x7f060154;
        public static final int notify_system_rollershutter_triggered_off = 0x7f060155;
        public static final int notify_system_rollershutter_sensor2_nickname = 0x7f060156;
        public static final int notify_system_rollershutter_sensor3_nickname = 0x7f060157;
        public static final int notify_system_rollershutter_sensor2 = 0x7f060158;
        public static final int notify_system_rollershutter_sensor2_close = 0x7f06015a;
        public static final int notify_system_rollershutter_sensor2_open = 0x7f060159;
        public static final int notify_system_rollershutter_triggered_door = 0x7f06015b;
        public static final int notify_system_rollershutter_triggered_door_close = 0x7f06015c;
        public static final int notify_system_rollershutter_sensor3_triggered_door = 0x7f06015d;
        public static final int notify_system_rollershutter_sensor3_triggered_door_close = 0x7f06015e;
        public static final int notify_system_rollershutter_dooropen = 0x7f06015f;
        public static final int notify_system_rollershutter_dooropen2 = 0x7f060160;
        public static final int notify_system_rollershutter_doorclose = 0x7f060161;
        public static final int notify_system_rollershutter_lockon = 0x7f060164;
        public static final int notify_system_rollershutter_lockoff = 0x7f060165;
        public static final int notify_system_rollershutter_doorstop = 0x7f060163;
        public static final int notify_system_rollershutter_doorclose2 = 0x7f060162;
        public static final int notify_system_rollershutter_longtime = 0x7f060166;
        public static final int notify_system_rollershutter_near = 0x7f060167;
        public static final int notify_system_rollershutter_triggername = 0x7f060168;
        public static final int notify_system_rollershutter_relay = 0x7f060169;
        public static final int notify_system_rollershutter_relay2 = 0x7f06016a;
        public static final int notify_system_rollershutter_relay2_open = 0x7f06016b;
        public static final int notify_system_rollershutter_relay2_close = 0x7f06016c;
        public static final int notify_system_rollershutter_relay3_nickname = 0x7f06016d;
        public static final int notify_system_rollershutter_relay4_nickname = 0x7f06016e;
        public static final int notify_system_rollershutter_relay5_nickname = 0x7f06016f;
        public static final int notify_system_rollershutter_relay4_nickname2 = 0x7f060170;
        public static final int notify_system_rollershutter_relay5_nickname2 = 0x7f060171;
        public static final int notify_system_hgbox_title = 0x7f060172;
        public static final int notify_system_lcbox_title = 0x7f060173;
        public static final int notify_system_433sensor_title = 0x7f060174;
        public static final int notify_system_433sensor_triggle = 0x7f060175;
        public static final int notify_system_lcsbld_title = 0x7f060176;
        public static final int notify_system_lcsbld_relay = 0x7f060177;
        public static final int notify_system_lcsbld_lv01 = 0x7f060178;
        public static final int notify_system_lcsbld_lv02 = 0x7f060179;
        public static final int notify_system_lcsbld_lv03 = 0x7f06017a;
        public static final int notify_system_lcsbld_lv04 = 0x7f06017b;
        public static final int notify_system_iotctrl_title = 0x7f06017c;
        public static final int notify_system_iotctrl_feedback_device = 0x7f06017d;
        public static final int notify_system_iotctrl_feedback_fail = 0x7f06017e;

        public static final int dialog_title_editBoxAuth = 0x7f060182;
        public static final int dialog_title_editName = 0x7f060180;
        public static final int dialog_title_message = 0x7f06017f;
        public static final int dialog_title_delete = 0x7f060185;
        public static final int dialog_title_edit = 0x7f060184;
        public static final int dialog_title_update = 0x7f060181;
        public static final int dialog_title_sure = 0x7f060183;

        public static final int dialog_btn_cancel = 0x7f060187;
        public static final int dialog_btn_ok = 0x7f060186;

        public static final int dialog_content_quitSetup=0x7f060189;

        public static final int dialog_content_nomatch=0x7f06018a;

        public static final int dialog_content_timeout=0x7f060193;

        public static final int dialog_content_disconnect=0x7f06018c;
        public static final int dialog_content_disconnect_nonetwork=0x7f06018d;
        public static final int dialog_content_disconnect_noconnect=0x7f06018e;
        public static final int dialog_content_disconnect_timeout=0x7f06018f;
        public static final int dialog_content_disconnect_notarget=0x7f060190;
        public static final int dialog_content_disconnect_netchange=0x7f060191;
        public static final int dialog_content_errormode=0x7f060192;

        public static final int dialog_content_fileNotExist=0x7f060195;

        public static final int dialog_content_commonSetupLimit=0x7f0601b6;

    }

    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int DarkTheme = 0x7f070002;

        public static final int transparent_activity = 0x7f070007;
        public static final int transparent_activity_fullscreen = 0x7f070008;

        public static final int LightTheme = 0x7f070004;
        public static final int dialogSimple = 0x7f070003;
        public static final int dialogRestore = 0x7f070006;

        public static final int LittleDialogTheme = 0x7f070005;

    }

    public static final class xml {
        public static final int searchable=0x7f040002;
        public static final int itemappwidget_cfg = 0x7f040000;
        public static final int network_security_config = 0x7f040001;
    }
}
