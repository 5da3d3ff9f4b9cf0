package com.box.satrizon.iotmhomeplusdev;

/**
 * Resource constants class. It holds the nested classes for array, attr, color, dimen and
 * drawable resource identifiers.
 */
public final class R {

    public static final class dimen
    {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable
    {
        public static final int anim_rotate_loading=0x7f020000;
        public static final int ic_dialog_alert=0x7f020001;
        public static final int ic_dialog_info=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int ic_launcher_notify2=0x7f020004;
        public static final int img_3man=0x7f020005;
        public static final int img_3man_changemode=0x7f020006;
        public static final int img_about=0x7f020007;
        public static final int img_about_noletter=0x7f020008;
        public static final int img_add=0x7f020009;
        public static final int img_addcamera=0x7f02000a;
        public static final int img_album_icon=0x7f02000b;
        public static final int img_back=0x7f02000c;
        public static final int img_back2=0x7f02000d;
        public static final int img_background_black=0x7f02000e;
        public static final int img_background_bottom2=0x7f02000f;
        public static final int img_background_drawer=0x7f020010;
        public static final int img_background_itemappwidget=0x7f020011;
        public static final int img_background_powerused_accountingday=0x7f020012;
        public static final int img_background_sub_gray=0x7f020013;
        public static final int img_background_top=0x7f020014;
        public static final int img_background_top2=0x7f020015;
        public static final int img_broom=0x7f020016;
        public static final int img_btn_cancel=0x7f020017;
        public static final int img_btn_ok=0x7f020018;
        public static final int img_button_bg_black=0x7f020019;
        public static final int img_call_hangout=0x7f02001a;
        public static final int img_camera=0x7f02001b;
        public static final int img_camhi_small_setting=0x7f02001c;
        public static final int img_camhi_small_speaker_off=0x7f02001d;
        public static final int img_camhi_small_speaker_on=0x7f02001e;
        public static final int img_camhi_small_talk_off=0x7f02001f;
        public static final int img_camhi_small_talk_on=0x7f020020;
        public static final int img_change_connectmode_warning=0x7f020021;

        public static final int img_checkbox1_c=0x7f020022;
        public static final int img_checkbox1_u=0x7f020023;
        public static final int img_checkbox1_u_gray=0x7f020024;
        public static final int img_checkbox1m_c=0x7f020025;
        public static final int img_checkbox1m_u=0x7f020026;
        public static final int img_checkbox2_c=0x7f020027;
        public static final int img_checkbox2m_c=0x7f020028;
        public static final int img_circle=0x7f020029;
        public static final int img_circlehook=0x7f02002a;
        public static final int img_day_01=0x7f02002b;
        public static final int img_day_05=0x7f02002c;
        public static final int img_day_10=0x7f02002d;
        public static final int img_day_15=0x7f02002e;
        public static final int img_day_20=0x7f02002f;
        public static final int img_day_25=0x7f020030;

        public static final int img_device_line=0x7f020031;
        public static final int img_device_line_vertical=0x7f020032;
        public static final int img_devicelist=0x7f020033;
        public static final int img_devie_name_frame=0x7f020034;

        public static final int img_doorbell_media_screen=0x7f020035;
        public static final int img_doorbell_screenshot=0x7f020036;
        public static final int img_doorbell_setup=0x7f020037;
        public static final int img_doorbell_sound=0x7f020038;
        public static final int img_doorbell_sound_circle=0x7f020039;
        public static final int img_doorbell_sound_circle_inverse=0x7f02003a;
        public static final int img_doorbell_sound_inverse=0x7f02003b;
        public static final int img_doorbell_switch_off=0x7f02003c;
        public static final int img_doorbell_switch_on=0x7f02003d;
        public static final int img_doorbellvideostart_bg=0x7f02003e;

        public static final int img_dot_b=0x7f02003f;
        public static final int img_dot_blue=0x7f020040;
        public static final int img_dot_w=0x7f020041;

        public static final int img_frame01=0x7f020042;
        public static final int img_frame1_icon=0x7f020043;
        public static final int img_frame3_icon=0x7f020044;
        public static final int img_frame3down_icon=0x7f020045;
        public static final int img_frame4_icon=0x7f020046;

        public static final int img_functionsetup=0x7f020047;

        public static final int img_hgbox_button_circle_gray=0x7f020048;
        public static final int img_hgbox_button_circle_gray_disable=0x7f020049;
        public static final int img_hgbox_button_circle_gray_disable_m=0x7f02004a;
        public static final int img_hgbox_button_circle_gray_m=0x7f02004b;
        public static final int img_hgbox_button_circle_green=0x7f02004c;
        public static final int img_hgbox_button_circle_green_m=0x7f02004d;
        public static final int img_hgbox_button_circle_red=0x7f02004e;
        public static final int img_hgbox_button_circle_white=0x7f02004f;
        public static final int img_hgbox_button_circle_white_disable=0x7f020050;
        public static final int img_hgbox_button_circle_white_disable_m=0x7f020051;
        public static final int img_hgbox_button_circle_white_m=0x7f020052;
        public static final int img_hgbox_button_circle_yellow=0x7f020053;

        public static final int img_hgbox_camera=0x7f020054;
        public static final int img_hgbox_camera2=0x7f020055;
        public static final int img_hgbox_card=0x7f020056;
        public static final int img_hgbox_finger=0x7f020057;
        public static final int img_hgbox_lock=0x7f020058;
        public static final int img_hgbox_lockpassword=0x7f020059;
        public static final int img_hgbox_relay_frame=0x7f02005a;
        public static final int img_hgbox_schedule=0x7f02005b;
        public static final int img_hgbox_sensor=0x7f02005c;
        public static final int img_hgbox_setlink=0x7f02005d;
        public static final int img_hgbox_setting_button=0x7f02005e;
        public static final int img_hgbox_setting_button_gray=0x7f02005f;
        public static final int img_hgbox_setting_enter=0x7f020060;
        public static final int img_hgbox_settingframe=0x7f020061;
        public static final int img_hgbox_settingframe_gray=0x7f020062;
        public static final int img_hgbox_split_screen_1=0x7f020063;
        public static final int img_hgbox_split_screen_4=0x7f020064;
        public static final int img_hgboxrelay=0x7f020065;
        public static final int img_hgboxwa_button_circle_gray=0x7f020066;
        public static final int img_hgboxwa_button_circle_gray_press=0x7f020067;
        public static final int img_hgboxwa_button_circle_green=0x7f020068;
        public static final int img_hgboxwa_button_circle_green_press=0x7f020069;
        public static final int img_hgboxwa_button_circle_off_yellow=0x7f02006a;
        public static final int img_hgboxwa_button_circle_off_yellow_press=0x7f02006b;
        public static final int img_hgboxwa_button_circle_red=0x7f02006c;
        public static final int img_hgboxwa_button_circle_red_press=0x7f02006d;
        public static final int img_hgboxwa_button_circle_yellow=0x7f02006e;
        public static final int img_hgboxwa_button_circle_yellow_press=0x7f02006f;

        public static final int img_hicam_add_buttom_0=0x7f020070;
        public static final int img_hicam_add_buttom_1=0x7f020071;
        public static final int img_hicam_calendar_button_0=0x7f020072;
        public static final int img_hicam_cam_light_button_0=0x7f020073;
        public static final int img_hicam_cam_live_button_0=0x7f020074;
        public static final int img_hicam_cam_playback_button_0=0x7f020075;
        public static final int img_hicam_close_button_0=0x7f020076;
        public static final int img_hicam_direction_buttom=0x7f020077;
        public static final int img_hicam_direction_down=0x7f020078;
        public static final int img_hicam_direction_left=0x7f020079;
        public static final int img_hicam_direction_right=0x7f02007a;
        public static final int img_hicam_direction_up=0x7f02007b;
        public static final int img_hicam_down_buttom_0=0x7f02007c;
        public static final int img_hicam_down_buttom_1=0x7f02007d;

        public static final int img_hicam_flip_buttom_0=0x7f02007e;
        public static final int img_hicam_flip_buttom_1=0x7f02007f;
        public static final int img_hicam_hdsd_buttom_0=0x7f020080;
        public static final int img_hicam_img_dot_b=0x7f020081;
        public static final int img_hicam_img_dot_w=0x7f020082;
        public static final int img_hicam_logo_button_0=0x7f020083;
        public static final int img_hicam_mic2_buttom_0=0x7f020084;
        public static final int img_hicam_mic2_buttom_1=0x7f020085;
        public static final int img_hicam_mic_buttom_0=0x7f020086;
        public static final int img_hicam_mic_buttom_1=0x7f020087;
        public static final int img_hicam_mirror_buttom_0=0x7f020088;
        public static final int img_hicam_mirror_buttom_1=0x7f020089;
        public static final int img_hicam_play_button_0=0x7f02008a;
        public static final int img_hicam_playback_button_0=0x7f02008b;
        public static final int img_hicam_point_bound_left_0=0x7f02008c;
        public static final int img_hicam_point_bound_left_1=0x7f02008d;
        public static final int img_hicam_point_bound_right_0=0x7f02008e;
        public static final int img_hicam_point_bound_right_1=0x7f02008f;
        public static final int img_hicam_point_bound_speed_0=0x7f020090;
        public static final int img_hicam_point_bound_speed_1=0x7f020091;
        public static final int img_hicam_point_go_0=0x7f020092;
        public static final int img_hicam_point_go_1=0x7f020093;
        public static final int img_hicam_point_set_0=0x7f020094;
        public static final int img_hicam_point_set_1=0x7f020095;
        public static final int img_hicam_refresh_buttom_0=0x7f020096;
        public static final int img_hicam_refresh_buttom_1=0x7f020097;
        public static final int img_hicam_sdhd_buttom_0=0x7f020098;
        public static final int img_hicam_setup_buttom_0=0x7f020099;
        public static final int img_hicam_setup_buttom_1=0x7f02009a;
        public static final int img_hicam_setup_title=0x7f02009b;
        public static final int img_hicam_snapshot_button_0=0x7f02009c;
        public static final int img_hicam_sound_off_button_0=0x7f02009d;
        public static final int img_hicam_sound_on_button_0=0x7f02009e;
        public static final int img_hicam_stop_button_0=0x7f02009f;
        public static final int img_hicam_timeline_bottomline=0x7f0200a0;
        public static final int img_hicam_timeline_leftline=0x7f0200a1;
        public static final int img_hicam_timeline_pointer=0x7f0200a2;
        public static final int img_hicam_timeunit_hour_button=0x7f0200a3;
        public static final int img_hicam_timeunit_minute_button=0x7f0200a4;
        public static final int img_hicam_tool_background=0x7f0200a5;
        public static final int img_hicam_video_buttom_0=0x7f0200a6;

        public static final int img_history0=0x7f0200a7;
        public static final int img_history1=0x7f0200a8;
        public static final int img_home=0x7f0200a9;
        public static final int img_icon_add_black=0x7f0200aa;
        public static final int img_icon_overheaddoor2=0x7f0200ab;
        public static final int img_icon_sub_black=0x7f0200ac;
        public static final int img_information=0x7f0200ad;
        public static final int img_iotprogram_icon=0x7f0200ae;

        public static final int img_item_close=0x7f0200af;

        public static final int img_item_doorbell_circle=0x7f0200b0;
        public static final int img_item_doorbell_circle96=0x7f0200b1;
        public static final int img_item_doorbell_circle96_inverse=0x7f0200b2;
        public static final int img_item_doorbell_circle_inverse=0x7f0200b3;

        public static final int img_item_overheaddoor_blacklight=0x7f0200b4;
        public static final int img_item_overheaddoor_circle_m=0x7f0200b5;
        public static final int img_item_overheaddoor_close_black=0x7f0200b6;
        public static final int img_item_overheaddoor_close_green=0x7f0200b7;
        public static final int img_item_overheaddoor_close_red=0x7f0200b8;
        public static final int img_item_overheaddoor_down=0x7f0200b9;
        public static final int img_item_overheaddoor_down_inverse=0x7f0200ba;
        public static final int img_item_overheaddoor_down_inverse_m=0x7f0200bb;
        public static final int img_item_overheaddoor_down_m=0x7f0200bc;
        public static final int img_item_overheaddoor_greenlight=0x7f0200bd;
        public static final int img_item_overheaddoor_lock=0x7f0200be;
        public static final int img_item_overheaddoor_pause=0x7f0200bf;
        public static final int img_item_overheaddoor_pause_inverse=0x7f0200c0;
        public static final int img_item_overheaddoor_pause_inverse_m=0x7f0200c1;
        public static final int img_item_overheaddoor_pause_m=0x7f0200c2;
        public static final int img_item_overheaddoor_pause_press=0x7f0200c3;
        public static final int img_item_overheaddoor_redlight=0x7f0200c4;
        public static final int img_item_overheaddoor_unlock=0x7f0200c5;
        public static final int img_item_overheaddoor_up=0x7f0200c6;
        public static final int img_item_overheaddoor_up_inverse=0x7f0200c7;
        public static final int img_item_overheaddoor_up_inverse_m=0x7f0200c8;
        public static final int img_item_overheaddoor_up_m=0x7f0200c9;
        public static final int img_item_overheaddoor_yellowlight=0x7f0200ca;

        public static final int img_item_restore_list=0x7f0200cb;
        public static final int img_item_smartplug_schedule=0x7f0200cc;

        public static final int img_lcb_schedule_off=0x7f0200cd;
        public static final int img_lcb_schedule_on=0x7f0200ce;
        public static final int img_lcbox_schedule_frame=0x7f0200cf;

        public static final int img_lockeye_battery_green=0x7f0200d0;
        public static final int img_lockeye_battery_red=0x7f0200d1;
        public static final int img_lockeye_battery_yellow=0x7f0200d2;
        public static final int img_lockeye_door_close=0x7f0200d3;
        public static final int img_lockeye_door_open=0x7f0200d4;
        public static final int img_lockeye_line=0x7f0200d5;
        public static final int img_lockeye_lock_off=0x7f0200d6;
        public static final int img_lockeye_lock_on=0x7f0200d7;
        public static final int img_lockeye_locksw=0x7f0200d8;
        public static final int img_lockeye_locksw_gray=0x7f0200d9;
        public static final int img_lockeye_locksw_inverse=0x7f0200da;
        public static final int img_lockeye_locksw_red=0x7f0200db;
        public static final int img_lockeye_video_bg=0x7f0200dc;
        public static final int img_main_nogroup_addpage1=0x7f0200dd;
        public static final int img_main_nogroup_addpage2=0x7f0200de;
        public static final int img_midwaysetup_box_title=0x7f0200df;
        public static final int img_midwaysetup_server_title=0x7f0200e0;
        public static final int img_midwaysetup_ssid_title=0x7f0200e1;
        public static final int img_midwaysetup_wifi_title=0x7f0200e2;
        public static final int img_next=0x7f0200e3;
        public static final int img_noserver_event=0x7f0200e4;
        public static final int img_off_icon=0x7f0200e5;
        public static final int img_off_icon2=0x7f0200e6;
        public static final int img_off_icon2_gray=0x7f0200e7;
        public static final int img_off_icon_gray=0x7f0200e8;
        public static final int img_off_icon_gray_lockeye=0x7f0200e9;
        public static final int img_off_icon_lockeye=0x7f0200ea;
        public static final int img_on_icon=0x7f0200eb;
        public static final int img_on_icon2=0x7f0200ec;
        public static final int img_on_icon2_gray=0x7f0200ed;
        public static final int img_on_icon_gray=0x7f0200ee;
        public static final int img_on_icon_gray_lockeye=0x7f0200ef;
        public static final int img_on_icon_lockeye=0x7f0200f0;
        public static final int img_onvif_logo=0x7f0200f1;

        public static final int img_overheaddoor2_addvideo=0x7f0200f2;
        public static final int img_overheaddoor2_video_bg=0x7f0200f3;

        public static final int img_p_wt=0x7f0200f4;
        public static final int img_panel_00000000=0x7f0200f5;
        public static final int img_panel_cccccccc=0x7f0200f6;
        public static final int img_photograph_icon=0x7f0200f7;

        public static final int img_ptz_direction_button=0x7f0200f8;
        public static final int img_ptz_direction_button_down=0x7f0200f9;
        public static final int img_ptz_direction_button_left=0x7f0200fa;
        public static final int img_ptz_direction_button_right=0x7f0200fb;
        public static final int img_ptz_direction_button_up=0x7f0200fc;

        public static final int img_qrcode=0x7f0200fd;
        public static final int img_refresh=0x7f0200fe;
        public static final int img_relay_guard_off_gray=0x7f0200ff;
        public static final int img_relay_guard_off_green=0x7f020100;
        public static final int img_relay_guard_off_yellow=0x7f020101;
        public static final int img_relay_guard_on_green=0x7f020102;
        public static final int img_relay_guard_on_red=0x7f020103;
        public static final int img_relay_nc_icon=0x7f020104;
        public static final int img_relay_nc_icon_gray=0x7f020105;
        public static final int img_relay_no_icon=0x7f020106;
        public static final int img_relay_no_icon_gray=0x7f020107;
        public static final int img_reset_btn=0x7f020108;
        public static final int img_reset_spinner=0x7f020109;
        public static final int img_rs_icon_2=0x7f02010a;
        public static final int img_rswa_acc=0x7f02010b;
        public static final int img_satrizon_logo_m=0x7f02010c;
        public static final int img_sbir_test02=0x7f02010d;
        public static final int img_scheduleday_head=0x7f02010e;
        public static final int img_search=0x7f02010f;

        public static final int img_select_icon00=0x7f020110;
        public static final int img_select_icon01=0x7f020111;
        public static final int img_select_icon02=0x7f020112;
        public static final int img_select_icon03=0x7f020113;
        public static final int img_select_icon04=0x7f020114;
        public static final int img_select_icon05=0x7f020115;
        public static final int img_select_icon06=0x7f020116;
        public static final int img_select_icon07=0x7f020117;
        public static final int img_select_icon08=0x7f020118;
        public static final int img_select_icon09=0x7f020119;
        public static final int img_select_icon10=0x7f02011a;
        public static final int img_select_icon11=0x7f02011b;
        public static final int img_select_icon12=0x7f02011c;
        public static final int img_select_icon13=0x7f02011d;
        public static final int img_select_icon14=0x7f02011e;
        public static final int img_select_icon15=0x7f02011f;
        public static final int img_select_icon16=0x7f020120;
        public static final int img_select_icon17=0x7f020121;
        public static final int img_select_icon18=0x7f020122;
        public static final int img_select_icon19=0x7f020123;
        public static final int img_select_icon20=0x7f020124;
        public static final int img_select_icon21=0x7f020125;
        public static final int img_select_icon22=0x7f020126;
        public static final int img_select_icon23=0x7f020127;
        public static final int img_select_icon24=0x7f020128;
        public static final int img_select_icon25=0x7f020129;
        public static final int img_select_icon26=0x7f02012a;
        public static final int img_select_icon27=0x7f02012b;
        public static final int img_select_icon28=0x7f02012c;
        public static final int img_select_icon29=0x7f02012d;
        public static final int img_select_icon30=0x7f02012e;
        public static final int img_select_icon31=0x7f02012f;

        public static final int img_server_login=0x7f020130;
        public static final int img_server_logout=0x7f020131;

        public static final int img_setting=0x7f020132;
        public static final int img_setup=0x7f020133;
        public static final int img_setup_ap_wifi=0x7f020134;
        public static final int img_setup_background_black=0x7f020135;
        public static final int img_setup_frame=0x7f020136;
        public static final int img_setup_frame2=0x7f020137;
        public static final int img_setup_help=0x7f020138;
        public static final int img_setup_lan_pppoe=0x7f020139;
        public static final int img_setup_set_connectmode=0x7f02013a;
        public static final int img_setup_set_connectmode_lan=0x7f02013b;
        public static final int img_setup_set_connectmode_wifi=0x7f02013c;
        public static final int img_setup_set_mode=0x7f02013d;
        public static final int img_skip=0x7f02013e;

        public static final int img_smartplug_power_icon=0x7f02013f;
        public static final int img_smartplug_power_overpow=0x7f020140;
        public static final int img_smartplug_power_setup=0x7f020141;
        public static final int img_smartplug_power_warning=0x7f020142;
        public static final int img_smartplug_powerused_select_active=0x7f020143;
        public static final int img_smartplug_powerused_select_inactive=0x7f020144;
        public static final int img_smartplug_powerused_select_left=0x7f020145;
        public static final int img_smartplug_powerused_select_right=0x7f020146;
        public static final int img_smartplug_schedule_endtime=0x7f020147;
        public static final int img_smartplug_schedule_frame=0x7f020148;
        public static final int img_smartplug_schedule_starttime=0x7f020149;
        public static final int img_smartplug_selectweek=0x7f02014a;
        public static final int img_smartplug_temper_icon=0x7f02014b;
        public static final int img_smartplug_temper_overheat=0x7f02014c;
        public static final int img_smartplug_temper_setup=0x7f02014d;
        public static final int img_smartplug_temper_warning=0x7f02014e;

        public static final int img_sure=0x7f02014f;
        public static final int img_temper_c=0x7f020150;
        public static final int img_temper_f=0x7f020151;
        public static final int img_thermometer2=0x7f020152;
        public static final int img_user_logo_background=0x7f020153;
        public static final int img_user_logo_image2=0x7f020154;
        public static final int img_widget_thumbnail=0x7f020155;

        public static final int img_wifi_signal_0=0x7f020156;
        public static final int img_wifi_signal_1=0x7f020157;
        public static final int img_wifi_signal_2=0x7f020158;
        public static final int img_wifi_signal_3=0x7f020159;

        public static final int line_black_h3=0x7f02015a;
        public static final int line_lightblue=0x7f02015b;
        public static final int selector_common_button_effect=0x7f02015c;
        public static final int selector_frame_hgbox_settingframe=0x7f02015d;
        public static final int selector_hicam_togglebutton_timeunit=0x7f02015e;
        public static final int selector_item_button_hgbox_relay=0x7f02015f;
        public static final int selector_item_button_hgbox_relay2=0x7f020160;
        public static final int selector_item_button_hgbox_relay2_m=0x7f020161;
        public static final int selector_item_button_hgbox_relay_m=0x7f020162;
        public static final int selector_item_button_hgboxwa_gray=0x7f020163;
        public static final int selector_item_button_hgboxwa_green=0x7f020164;
        public static final int selector_item_button_hgboxwa_red=0x7f020165;
        public static final int selector_item_button_hgboxwa_yellow=0x7f020166;
        public static final int selector_item_button_hicam_add=0x7f020167;
        public static final int selector_item_button_hicam_point_bound_left=0x7f020168;
        public static final int selector_item_button_hicam_point_bound_right=0x7f020169;
        public static final int selector_item_button_hicam_point_bound_speed=0x7f02016a;
        public static final int selector_item_button_hicam_point_go=0x7f02016b;
        public static final int selector_item_button_hicam_point_set=0x7f02016c;
        public static final int selector_item_button_hicam_refresh=0x7f02016d;
        public static final int selector_item_button_hicam_setup=0x7f02016e;
    }
    public static final class color
    {
        public static final int transparent_background=0x7f0a0000;
    }
    public static final class attr
    {
    }
    public static final class array
    {
        public static final int act_user_smartplug_powerused_limit_alert_array=0x7f090000;
        public static final int act_user_smartplug_scheduletabletime_weekarray=0x7f090001;
        public static final int act_user_share_phone_zone_desc=0x7f090002;
        public static final int act_user_share_phone_zone_no=0x7f090003;
    }
}
