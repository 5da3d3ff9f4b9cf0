package com.box.satrizon.iotmhomeplusdev;

public final class R {
	public static final class id {
		public static final int tbtnDrawerGrpLC_user_quickctrldev_list=0x7f0c07f5;
		
		public static final int tbtnDrawerGrpSPlug_user_quickctrldev_list=0x7f0c07f6;
		public static final int tbtnDrawerGrpRS_user_quickctrldev_list=0x7f0c07f7;
		public static final int tbtnDrawerGrpHGBox_user_quickctrldev_list=0x7f0c07f8;
		public static final int tbtnDrawerGrpLCBox_user_quickctrldev_list=0x7f0c07f9;
		public static final int tbtnDrawerGrpIOTCtrl_user_quickctrldev_list=0x7f0c07fa;
		public static final int tbtnDrawerGrpBell_user_quickctrldev_list=0x7f0c07f4;
		
		public static final int tbtnRelay1_item_quickctrl_rs=0x7f0c09a6;
		public static final int tbtnRelay2_item_quickctrl_rs=0x7f0c09a7;
		
		public static final int textDeviceName_user_jupad_config=0x7f0c0475;
		public static final int spinnerPhone_user_first_login=0x7f0c00db;
		public static final int txtCode_user_first_login=0x7f0c00dd;
	
		public static final int textDeviceName_user_wificam_config=0x7f0c0636;
		
		public static final int tbtnRelay01_user_lcbox_config=0x7f0c0483;
		public static final int tbtnRelay02_user_lcbox_config=0x7f0c0487;
		public static final int tbtnRelay03_user_lcbox_config=0x7f0c048c;
		public static final int tbtnRelay04_user_lcbox_config=0x7f0c0490;
		public static final int tbtnRelay05_user_lcbox_config=0x7f0c0494;
		
		public static final int spinRestoreTime_user_lcbox_setting_relay=0x7f0c0512;
		public static final int togglebtnTriggleOn_user_lcbox_setting_sensor=0x7f0c0522;
		public static final int togglebtnTriggleOff_user_lcbox_setting_sensor=0x7f0c0525;
		public static final int togglebtnNCNO_user_lcbox_setting_sensor=0x7f0c051f;
		public static final int togglebtnLinkEnable_user_lcbox_setting_sensor=0x7f0c0529;
		public static final int togglebtnLinkoffEnable_user_lcbox_setting_sensor=0x7f0c054b;
		public static final int spinnerDeviceID2_user_433_deviceadd=0x7f0c0464;
		public static final int tbtnNCNO_user_433_deviceadd=0x7f0c045d;
		
		public static final int spinLinkRelayDelayTime1_user_lcbox_setting_sensor=0x7f0c0530;
		
		public static final int spinLinkRelayDelayTime2_user_lcbox_setting_sensor=0x7f0c0536;
		
		public static final int spinLinkRelayDelayTime3_user_lcbox_setting_sensor=0x7f0c053c;
		
		public static final int spinLinkRelay4_user_lcbox_setting_sensor=0x7f0c053f;
		public static final int spinLinkRelayDelayTime4_user_lcbox_setting_sensor=0x7f0c0542;
		
		public static final int spinLinkRelay5_user_lcbox_setting_sensor=0x7f0c0545;
		public static final int spinLinkRelayDelayTime5_user_lcbox_setting_sensor=0x7f0c0548;
		
		public static final int spinLinkoffRelay1_user_lcbox_setting_sensor=0x7f0c054f;
		public static final int spinLinkoffRelayDelayTime1_user_lcbox_setting_sensor=0x7f0c0552;
		
		public static final int spinLinkoffRelay2_user_lcbox_setting_sensor=0x7f0c0555;
		public static final int spinLinkoffRelayDelayTime2_user_lcbox_setting_sensor=0x7f0c0558;
		
		
		public static final int spinLinkoffRelay3_user_lcbox_setting_sensor=0x7f0c055b;
		public static final int spinLinkoffRelayDelayTime3_user_lcbox_setting_sensor=0x7f0c055e;
		
		public static final int spinLinkoffRelay4_user_lcbox_setting_sensor=0x7f0c0561;
		public static final int spinLinkoffRelayDelayTime4_user_lcbox_setting_sensor=0x7f0c0564;
		
		public static final int spinLinkoffRelay5_user_lcbox_setting_sensor=0x7f0c0567;
		public static final int spinLinkoffRelayDelayTime5_user_lcbox_setting_sensor=0x7f0c056a;
		
		public static final int spinRelay1_user_lcbox_setting=0x7f0c04f9;
		public static final int spinRelay2_user_lcbox_setting=0x7f0c04fc;
		public static final int spinRelay3_user_lcbox_setting=0x7f0c04ff;
		public static final int spinRelay4_user_lcbox_setting=0x7f0c0502;
		public static final int spinRelay5_user_lcbox_setting=0x7f0c0505;
		
		public static final int togglebtnSensor1_user_lcbox_setting=0x7f0c04f0;
		public static final int togglebtnSensor2_user_lcbox_setting=0x7f0c04f3;
		public static final int togglebtnSensor3_user_lcbox_setting=0x7f0c04f6;
		
		public static final int spinSensorOnOff_user_iotprogram2_set_sensor=0x7f0c0419;
		public static final int txtCheckType_user_iotprogram2_set_sensor=0x7f0c041e;
		public static final int tbtnEnable_user_iotprogram_setting_schedule=0x7f0c043c;
		public static final int spinnerScript_user_smartplug_scheduletime=0x7f0c08d0;
		public static final int spinnerWeek_user_smartplug_scheduletime=0x7f0c08d1;
		
		public static final int textMonth_user_smartplug_powerused_config=0x7f0c0873;
		public static final int textCustom_user_smartplug_powerused_config=0x7f0c0875;
		public static final int textWeek_user_smartplug_powerused_config=0x7f0c0872;
		public static final int textYear_user_smartplug_powerused_config=0x7f0c0874;
		
		public static final int tbtnAuth_user_hicamera_use_setting_email=0x7f0c026e;
		public static final int tbtnPassive_user_hicamera_use_setting_ftp=0x7f0c028b;
		
		public static final int tbtnNotification_user_hicamera_use_setting_alarmaction=0x7f0c023c;
		public static final int tbtnEMail_user_hicamera_use_setting_alarmaction=0x7f0c0240;
		public static final int tbtnFTP_user_hicamera_use_setting_alarmaction=0x7f0c0242;
		public static final int tbtnSDRec_user_hicamera_use_setting_alarmaction=0x7f0c023e;
		public static final int tbtnFTPVideo_user_hicamera_use_setting_alarmaction=0x7f0c0244;
		public static final int tbtnDaylight_user_hicamera_use_setting_time=0x7f0c02cb;
		public static final int tbtnMotionDetection_user_hicamera_use_setting_alarm=0x7f0c0232;
		public static final int tbtnRecEnable_user_hicamera_use_setting_schedule=0x7f0c02a9;
		public static final int tbtnScheduleRec_user_hicamera_use_setting_schedule=0x7f0c02ad;
		public static final int spinSource_user_hicamera_use_setting=0x7f0c022e;
		public static final int spinRecSource_user_hicamera_use_setting_schedule=0x7f0c02ab;
		public static final int togglebtnBarTimeUnit_user_hicamera_use_playback=0x7f0c0204;
		public static final int txtBarTime_user_hicamera_use_playback=0x7f0c0200;
		public static final int togglebtnVideoOpen_user_doorbell_media=0x7f0c0099;
		public static final int togglebtnEnableLand_user_doorbell_media=0x7f0c009c;
		public static final int togglebtnEnable_user_doorbell_media=0x7f0c00a0;
		public static final int togglebtnMontionSensor_user_doorbell_setting=0x7f0c00b1;
		public static final int togglebtnNotDisturb_user_doorbell_setting=0x7f0c00ae;
		public static final int togglebtnNotification_user_doorbell_setting=0x7f0c00ac;
		public static final int togglebtnSetLink_user_doorbell_setting=0x7f0c00b3;
		
		
		public static final int textDay_user_smartplug_powerused_config=0x7f0c0871;
		
		public static final int tbtnNotifyOn_user_lcbox_setting_relay=0x7f0c0515;
		
		public static final int tbtnArmGroup_user_hgboxwa_setting=0x7f0c0146;
		public static final int tbtnDisable_user_hgboxwa_setting_sensor=0x7f0c01a8;
		public static final int togglebtnNCNO_user_hgboxwa_setting_sensor=0x7f0c01a0;
		
		public static final int spinSOSVoiceTime_user_hgboxwa_setting=0x7f0c0152;
		public static final int spinRestoreTime_user_hgboxwa_setting_relay=0x7f0c018d;
		
		public static final int textAccountingDay_smartplug_powerused_limit=0x7f0c0889;
		
		public static final int togglebtnSwitch_item_smartplug=0x7f0c09b1;
		public static final int togglebtnTemper_user_smartplug_config=0x7f0c085f;
		public static final int togglebtnSwitch_user_smartplug_config=0x7f0c0850;
		public static final int tbtnSW_item_dev_hgboxwa_relay=0x7f0c0938;
		
		public static final int togglebtnReverseOC_user_motor_setting=0x7f0c060e;
		public static final int spinRelay1_user_motor_setting=0x7f0c0611;
		public static final int tbtnRelay01_user_motor_config=0x7f0c0600;
		public static final int tbtnRelay02_user_motor_config=0x7f0c0604;
		
		public static final int togglebtnSwitch_item_lightctrl=0x7f0c0981;
		public static final int togglebtnSwitch_user_lightctrl_config=0x7f0c05c6;
		public static final int tbtnEnable_user_iotprogram2_set_schedule=0x7f0c0403;
		
		public static final int spinnerDeviceType_user_433_deviceadd=0x7f0c045b;
		
		public static final int togglebtnEnable_item_lcbox_schedule2=0x7f0c0973;
		public static final int txtAction_item_lcsbld_schedule2=0x7f0c0977;
		public static final int txtAction_user_lcsbld_setting_relay=0x7f0c0593;
		
		
		public static final int togglebtnTriggleOn_user_lcsbld_setting_relay=0x7f0c05ba;
		public static final int togglebtnTriggleOff_user_lcsbld_setting_relay=0x7f0c05bd;
		
		public static final int togglebtnAlert_user_lcbox_setting=0x7f0c04ed;
		public static final int txtAlertTitle_user_lcbox_setting=0x7f0c04eb;
		public static final int togglebtnAlert_user_lcsbld_setting=0x7f0c05a6;
		public static final int txtAlertTitle_user_motor_setting=0x7f0c060c;
		public static final int spinRestoreTime_user_lcsbld_setting_relay=0x7f0c05b7;
		public static final int spinnerPhone_user_first_userphone=0x7f0c00e6;
		public static final int togglebtnAlert_user_homeguardbox_setting=0x7f0c0322;
		
		public static final int spinnerName_user_sbir1_friend_add=0x7f0c0802;
		
		public static final int spinSource_user_onvifcam_setting=0x7f0c0655;
		public static final int togglebtnLock_user_overheaddoor_config=0x7f0c0679;
		public static final int togglebtnSWLand_user_overheaddoor_config=0x7f0c066a;
		public static final int togglebtnSW_user_overheaddoor_config=0x7f0c067b;
		public static final int togglebtnSW2_user_overheaddoor_config=0x7f0c067d;
		public static final int togglebtnSW2Land_user_overheaddoor_config=0x7f0c0669;
		public static final int spinnerR2Reset_user_overheaddoor_setting_relay=0x7f0c07a8;
		
		
		
		public static final int spinnerS1Relay1_user_overheaddoor_setlink=0x7f0c0715;
		public static final int spinnerS1Relay1Delaytime_user_overheaddoor_setlink=0x7f0c0717;
		public static final int spinnerS1Relay2_user_overheaddoor_setlink=0x7f0c0719;
		public static final int spinnerS1Relay2Delaytime_user_overheaddoor_setlink=0x7f0c071b;
		public static final int spinnerS1RSDoor_user_overheaddoor_setlink=0x7f0c071e;
		public static final int spinnerS1offRelay1_user_overheaddoor_setlink=0x7f0c073b;
		public static final int spinnerS1offRelay1Delaytime_user_overheaddoor_setlink=0x7f0c073d;
		public static final int spinnerS1offRelay2_user_overheaddoor_setlink=0x7f0c073f;
		public static final int spinnerS1offRelay2Delaytime_user_overheaddoor_setlink=0x7f0c0741;
		public static final int spinnerS1offRSDoor_user_overheaddoor_setlink=0x7f0c0743;
		public static final int spinnerS2Relay1_user_overheaddoor_setlink=0x7f0c0722;
		public static final int spinnerS2Relay1Delaytime_user_overheaddoor_setlink=0x7f0c0724;
		public static final int spinnerS2Relay2_user_overheaddoor_setlink=0x7f0c0726;
		public static final int spinnerS2Relay2Delaytime_user_overheaddoor_setlink=0x7f0c0728;
		public static final int spinnerS2RSDoor_user_overheaddoor_setlink=0x7f0c072b;
		public static final int spinnerS2offRelay1_user_overheaddoor_setlink=0x7f0c0747;
		public static final int spinnerS2offRelay1Delaytime_user_overheaddoor_setlink=0x7f0c0749;
		public static final int spinnerS2offRelay2_user_overheaddoor_setlink=0x7f0c074b;
		public static final int spinnerS2offRelay2Delaytime_user_overheaddoor_setlink=0x7f0c074d;
		public static final int spinnerS2offRSDoor_user_overheaddoor_setlink=0x7f0c074f;
		public static final int spinnerS3Relay1_user_overheaddoor_setlink=0x7f0c0708;
		public static final int spinnerS3Relay1Delaytime_user_overheaddoor_setlink=0x7f0c070a;
		public static final int spinnerS3Relay2_user_overheaddoor_setlink=0x7f0c070c;
		public static final int spinnerS3Relay2Delaytime_user_overheaddoor_setlink=0x7f0c070e;
		public static final int spinnerS3RSDoor_user_overheaddoor_setlink=0x7f0c0711;
		public static final int spinnerS3offRelay1_user_overheaddoor_setlink=0x7f0c072f;
		public static final int spinnerS3offRelay1Delaytime_user_overheaddoor_setlink=0x7f0c0731;
		public static final int spinnerS3offRelay2_user_overheaddoor_setlink=0x7f0c0733;
		public static final int spinnerS3offRelay2Delaytime_user_overheaddoor_setlink=0x7f0c0735;
		public static final int spinnerS3offRSDoor_user_overheaddoor_setlink=0x7f0c0737;
		
		public static final int tbtnRelay1_item_quickctrl_lcb=0x7f0c099c;
		public static final int tbtnRelay2_item_quickctrl_lcb=0x7f0c099d;
		public static final int tbtnRelay3_item_quickctrl_lcb=0x7f0c099e;
		public static final int tbtnRelay4_item_quickctrl_lcb=0x7f0c099f;
		public static final int tbtnRelay5_item_quickctrl_lcb=0x7f0c09a0;
		
		public static final int tbtnRelay1_item_quickctrl_lc=0x7f0c0999;
		
		public static final int tbtnEnable_user_iotprogram2_set_relay=0x7f0c03f2;
		public static final int tbtnRelayOpenClose_user_iotprogram2_set_relay=0x7f0c03f6;
		
		public static final int spinPicNum_user_hicamera_use_setting_alarmaction=0x7f0c0246;
		public static final int togglebtnNotifyOff_user_smartplug_setting=0x7f0c08db;
		
		public static final int surfaceviewMediaSelf_user_sbir1_friend_communication=0x7f0c080e;
		
		public static final int spinnerUseAlert_smartplug_powerused_limit=0x7f0c088e;
		
		
		public static final int spinnerR1Reset_user_overheaddoor_setting_relay=0x7f0c07a3;
		
		public static final int togglebtnEnable_item_smartplug_schedule2=0x7f0c09bc;
		
		public static final int togglebtnOverheat_user_smartplug_temperconfig=0x7f0c08e5;
		public static final int spinScript_user_smartplug_scheduleday=0x7f0c08b5;
		public static final int togglebtnEnable_user_smartplug_temperconfig=0x7f0c08e4;
		public static final int togglebtnEnable_user_smartplug_schedulelist=0x7f0c08bb;
		
		public static final int togglebtnRelay1_user_homeguardbox_config=0x7f0c02fc;
		public static final int togglebtnRelay2_user_homeguardbox_config=0x7f0c02ff;
		public static final int togglebtnRelay3_user_homeguardbox_config=0x7f0c0303;
		public static final int togglebtnRelay4_user_homeguardbox_config=0x7f0c0306;
		public static final int togglebtnRelay5_user_homeguardbox_config=0x7f0c0309;
		
		public static final int spinLinkRelayDelayTime1_user_homeguardbox_setting_sensor=0x7f0c0366;
		public static final int spinLinkRelayDelayTime2_user_homeguardbox_setting_sensor=0x7f0c036c;
		public static final int spinLinkRelayDelayTime3_user_homeguardbox_setting_sensor=0x7f0c0372;
		public static final int spinLinkRelayDelayTime4_user_homeguardbox_setting_sensor=0x7f0c0378;
		public static final int spinLinkRelay5_user_homeguardbox_setting_sensor=0x7f0c037b;
		public static final int spinLinkRelayDelayTime5_user_homeguardbox_setting_sensor=0x7f0c037e;
		
		public static final int spinLinkoffRelay1_user_homeguardbox_setting_sensor=0x7f0c0385;
		public static final int spinLinkoffRelayDelayTime1_user_homeguardbox_setting_sensor=0x7f0c0388;
		public static final int spinLinkoffRelay2_user_homeguardbox_setting_sensor=0x7f0c038b;
		public static final int spinLinkoffRelayDelayTime2_user_homeguardbox_setting_sensor=0x7f0c038e;
		public static final int spinLinkoffRelay3_user_homeguardbox_setting_sensor=0x7f0c0391;
		public static final int spinLinkoffRelayDelayTime3_user_homeguardbox_setting_sensor=0x7f0c0394;
		public static final int spinLinkoffRelay4_user_homeguardbox_setting_sensor=0x7f0c0397;
		public static final int spinLinkoffRelayDelayTime4_user_homeguardbox_setting_sensor=0x7f0c039a;
		public static final int spinLinkoffRelay5_user_homeguardbox_setting_sensor=0x7f0c039d;
		public static final int spinLinkoffRelayDelayTime5_user_homeguardbox_setting_sensor=0x7f0c03a0;

		public static final int spinRelay1_user_homeguardbox_setting=0x7f0c032e;
		public static final int spinRelay2_user_homeguardbox_setting=0x7f0c0331;
		public static final int spinRelay3_user_homeguardbox_setting=0x7f0c0334;
		public static final int spinRelay4_user_homeguardbox_setting=0x7f0c0337;
		public static final int spinRelay5_user_homeguardbox_setting=0x7f0c033a;
		
		public static final int togglebtnSensor1_user_homeguardbox_setting=0x7f0c0325;
		public static final int togglebtnSensor2_user_homeguardbox_setting=0x7f0c0328;
		public static final int togglebtnSensor3_user_homeguardbox_setting=0x7f0c032b;
		
		public static final int togglebtnLinkEnable_user_homeguardbox_setting_sensor=0x7f0c035f;
		public static final int togglebtnLinkoffEnable_user_homeguardbox_setting_sensor=0x7f0c0381;
		public static final int spinRestoreTime_user_homeguardbox_setting_relay=0x7f0c0347;
		public static final int togglebtnNCNO_user_homeguardbox_setting_sensor=0x7f0c0356;
		public static final int togglebtnTriggleOff_user_homeguardbox_setting_sensor=0x7f0c035c;
		public static final int togglebtnTriggleOn_user_homeguardbox_setting_sensor=0x7f0c0359;
		
		public static final int togglebtnTriggleOff_user_homeguardbox_setting_relay=0x7f0c034d;
		public static final int togglebtnTriggleOn_user_homeguardbox_setting_relay=0x7f0c034a;
		
		public static final int textTimeDayRangeTitle=0x7f0c087d;
		public static final int textTimeMonthRangeTitle=0x7f0c087a;
		public static final int textTimeYearRangeTitle=0x7f0c0877;
		
		public static final int txtAddCamera_user_hgboxwa_setting_adddevice=0x7f0c015f;
		public static final int txtAddRepeater_user_hgboxwa_setting_adddevice=0x7f0c0161;
		
		public static final int txtArmGroup_user_hgboxwa_setting=0x7f0c0145;
		public static final int txtAddDoorMagnet_user_hgboxwa_setting_adddevice=0x7f0c0163;
		public static final int txtCamera_user_homeguardbox_setting=0x7f0c033c;
		public static final int txtArmBellType_user_hgboxwa_setting=0x7f0c0148;
		public static final int txtArmVoiceTime_user_hgboxwa_setting=0x7f0c014b;
		public static final int txtBattery_user_hgboxwa_setting_sensor=0x7f0c01b3;
		public static final int txtBodyMotion_user_hgboxwa_setting_adddevice=0x7f0c0165;
		
		
		public static final int togglebtnTemper_user_lightctrl_config=0x7f0c05d6;
		public static final int textView1=0x7f0c0000;
		
		public static final int textView2=0x7f0c088a;
		public static final int textView3=0x7f0c088d;
		
		public static final int txtAction_user_iotprogram2_set_summary=0x7f0c042e;
		
		
		public static final int togglebtnNotifyOn_user_smartplug_setting=0x7f0c08d9;
		public static final int togglebtnOverpowEnable_user_smartplug_powerconfig=0x7f0c0867;
		public static final int txtConditionTitle_user_iotprogram2_set_summary=0x7f0c042a;
		public static final int txtCondition_user_iotprogram2_set_summary=0x7f0c042b;
		
		public static final int tbtnReverseUD_user_overheaddoor_setting=0x7f0c0761;
		public static final int tbtnEnable_user_iotprogram2_set_notify=0x7f0c03ea;
		
		public static final int togglebtnOverpowWarning_user_smartplug_powerconfig=0x7f0c0868;
		public static final int spinnerRStopReset_user_overheaddoor_setting=0x7f0c075e;
		public static final int txtAction_item_iotprogram_action=0x7f0c095d;
		public static final int txtActionTitle_user_iotprogram2_set_summary=0x7f0c042d;
		public static final int txtBoxMac_item_debugdevice=0x7f0c092a;
		
		
		public static final int togglebtnS1Notify_user_overheaddoor_setting_sensor=0x7f0c07b4;
		public static final int togglebtnS1Action_user_overheaddoor_setting_sensor=0x7f0c07b6;
		public static final int togglebtnS2Notify_user_overheaddoor_setting_sensor=0x7f0c07bd;
		public static final int togglebtnS2Action_user_overheaddoor_setting_sensor=0x7f0c07c0;
		public static final int togglebtnS3Notify_user_overheaddoor_setting_sensor=0x7f0c07c7;
		public static final int togglebtnS3Action_user_overheaddoor_setting_sensor=0x7f0c07ca;
		public static final int textPowerUsedValue=0x7f0c0881;
		public static final int spinnerLan_user_433_deviceadd=0x7f0c045f;
		public static final int textTimeRangeDescription=0x7f0c0880;
		
		public static final int txtBy_historylist=0x7f0c0959;
		public static final int spinTargetDoor_user_overheaddoor_guard_autoopen=0x7f0c069f;
		
		public static final int txtAction_historylist=0x7f0c0948;
		public static final int txtAction_item_iotprogram_summary=0x7f0c0962;
		
		public static final int togglebtnNear_user_overheaddoor_setting=0x7f0c077e;
		public static final int togglebtnAlert_user_overheaddoor_setting=0x7f0c0758;
		
		public static final int spinnerR1Reset_user_overheaddoor_setting=0x7f0c077b;
	
		public static final int spinnerHorizontal_user_overheaddoor_setting=0x7f0c075b;
		public static final int txtAlert_user_overheaddoor_setting=0x7f0c0757;
		public static final int spinS1RSensor2OnLink_user_overheaddoor_setting=0x7f0c0778;
		public static final int spinS1RSensor3OnLink_user_overheaddoor_setting=0x7f0c0770;
		public static final int spinS1RSensor3OnLinkDelay_user_overheaddoor_setting=0x7f0c0771;
		public static final int spinS1RSensor3OffLink_user_overheaddoor_setting=0x7f0c0774;
		public static final int spinS1RSensor3OffLinkDelay_user_overheaddoor_setting=0x7f0c0775;
		public static final int tbtnEnable_user_overheaddoor_setting_longtime=0x7f0c078d;
		
		public static final int spinnerPhone_user_shareaccount_config=0x7f0c083e;
	}
}
