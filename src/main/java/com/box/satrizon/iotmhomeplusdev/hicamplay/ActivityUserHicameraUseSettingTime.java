/*
 * Shows and changes a camera's clock and time zone. On start it asks mHiCamera for its time and
 * for its time zone, using the extended zone command or the older one, as chosen by
 * getCommandFunction. Replies arrive in onIOSession, are parsed into fields and passed by message
 * number to mHandler, which fills the views. The zone row opens a picker whose returned position
 * is kept in mPos, and the two set rows send the chosen zone or the phone's current time. A
 * successful zone change reboots the camera, and a dialog then closes this screen with result -77.
 */
package com.box.satrizon.iotmhomeplusdev.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.system.HiDefaultData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityUserHicameraUseSettingTime extends Activity{
	public final static String TAG = "ActivityUserHicameraUseSettingTime";
	
	TextView txtTimeZone, txtTime;
	LinearLayout llayoutDaylight;
	ToggleButton tbtnDaylight;
	
	// Shared resources	
	private HiCamera mHiCamera;
	private boolean mblnNeedReturnToMainPage;
	private DialogUtils mDialog;
	/**
	 * Parsed replies, written in onIOSession and read in mHandler; each stays null until its reply
	 * arrives, and the handler skips the update while it is null.
	 */
	private VelreViaDefines.HI_P2P_S_TIME_ZONE timezone;
	private VelreViaDefines.HI_P2P_S_TIME_PARAM timeParam;
	private VelreViaDefines.HI_P2P_S_TIME_ZONE_EXT time_ZONE_EXT;
	/**
	 * Chooses the protocol for the whole screen: the query, the picker's list, the label format
	 * and the set command all branch on it.
	 */
	private boolean mIsSupportZoneExt;
	/**
	 * Index into TimeZoneField1 when the extended protocol is used, or into TimeZoneField
	 * otherwise; -1 means no match, and sendTimeZone then sends nothing.
	 */
	private int mPos = -1;
	/**
	 * Once a picker result has come back, later starts skip the device query, so a reply cannot
	 * reset mPos and the label over the user's unsent choice.
	 */
	private boolean mblnIsPageReturn = false;
	
	private int oldOrientation = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hicamera_use_setting_time);
		
		mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
		mHiCamera.registerIOSessionListener(onIOSession);
		
		mDialog = new DialogUtils(this);
		
		txtTimeZone = (TextView) findViewById(R.id.txtTimeZone_user_hicamera_use_setting_time);
		txtTime = (TextView) findViewById(R.id.txtTime_user_hicamera_use_setting_time);
		llayoutDaylight = (LinearLayout) findViewById(R.id.llayoutDaylight_user_hicamera_use_setting_time);
		tbtnDaylight = (ToggleButton) findViewById(R.id.tbtnDaylight_user_hicamera_use_setting_time);
		
		LinearLayout llayoutTimeZone = (LinearLayout) findViewById(R.id.llayoutTimeZone_user_hicamera_use_setting_time);
		LinearLayout llayoutSetTimeZone = (LinearLayout) findViewById(R.id.llayoutSetTimeZone_user_hicamera_use_setting_time);
		LinearLayout llayoutSetTime = (LinearLayout) findViewById(R.id.llayoutSetTime_user_hicamera_use_setting_time);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_hicamera_use_setting_time);
		
		mblnNeedReturnToMainPage = false;
		
		llayoutTimeZone.setClickable(true);
		llayoutTimeZone.setOnClickListener(onClick);
    	llayoutSetTimeZone.setClickable(true);
    	llayoutSetTimeZone.setOnClickListener(onClick);
    	llayoutSetTime.setClickable(true);
    	llayoutSetTime.setOnClickListener(onClick);
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The flag is set on each start and cleared only in onActivityResult, so a restart that
		// did not come back through a result closes the screen with -77.
		if (mblnNeedReturnToMainPage){
			setResult(-77);
			finish();
		}else{
			mblnNeedReturnToMainPage = true;
			mHiCamera.registerIOSessionListener(onIOSession);
			
			if (!mblnIsPageReturn){
				// Query the time zone with the extended command when the device supports it
				mIsSupportZoneExt = mHiCamera.getCommandFunction(16740);
				if (mIsSupportZoneExt) mHiCamera.sendIOCtrl(16740, new byte[0]);
				else mHiCamera.sendIOCtrl(28951, new byte[0]);
				// The time query goes out in both protocol modes; its reply fills txtTime through
				// message 1.
				mHiCamera.sendIOCtrl(28935, new byte[0]);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPause removes the listener, and a pause without a stop does not pass through onStart.
		if (mHiCamera != null)
			mHiCamera.registerIOSessionListener(onIOSession);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any loading logo and stops callbacks while the screen is in the background.
		mDialog.endLoadingLogo();
		if(mHiCamera != null)
			mHiCamera.unregisterIOSessionListener(onIOSession);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		mDialog.clear();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		mblnNeedReturnToMainPage = false;
		mblnIsPageReturn = true;
    	// Results of -77 or lower are passed up unchanged so that every screen in the chain
    	// closes.
    	if (resultCode <= -77){
    		setResult(resultCode);
    		finish();  
    	}else{
    		switch(requestCode) {
    			case 42:
    				if (resultCode == Activity.RESULT_OK && data!=null){
    					// A missing POS extra falls back to index 0.
    					mPos = data.getIntExtra("POS", 0);
    					// 驗證是否支援雙協定
    					if (mIsSupportZoneExt){
    						txtTimeZone.setText(HiDefaultData.TimeZoneField1[mPos][1] + " " + device_timezone_new[mPos]);
    						llayoutDaylight.setVisibility("1".equals(HiDefaultData.TimeZoneField1[mPos][2])? View.VISIBLE: View.GONE);
    						// The daylight switch is reset to off because the new zone's setting
    						// is unknown; nothing reaches the camera until the set-zone row is
    						// clicked.
    						tbtnDaylight.setChecked(false);
    					}else{
    						txtTimeZone.setText(device_timezone_old[mPos]);
    						// 用boolean判斷是否支援日光節約
    						llayoutDaylight.setVisibility(HiDefaultData.TimeZoneField[mPos][1] == 1? View.VISIBLE: View.GONE);
    						tbtnDaylight.setChecked(false);
    					}
	    			}
	    		    break;
    		    default:
    		    	break;
    	    }
    	}
    	
    }

	View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch ((v.getId())){
            case R.id.llayoutTimeZone_user_hicamera_use_setting_time:
            	Intent it = new Intent(ActivityUserHicameraUseSettingTime.this, ActivityUserHicameraUseSettingTime_timezone.class);
            	// 驗證是否支援雙協定
            	it.putExtra("boolean", mIsSupportZoneExt);
				if(mIsSupportZoneExt) it.putExtra("stringarray", device_timezone_new);
            	else it.putExtra("stringarray", device_timezone_old);
    			startActivityForResult(it, 42);
            	break;
            case R.id.llayoutSetTimeZone_user_hicamera_use_setting_time:
            	sendTimeZone();
            	// The logo lasts at most 5000 ms; message 4 or 5 closes it sooner, but if
            	// sendTimeZone sends nothing, no reply arrives to close it early.
            	mDialog.showLoadingLogo(5000);
            	break;
            case R.id.llayoutSetTime_user_hicamera_use_setting_time:
            	syncDeviceTime();
            	mDialog.showLoadingLogo(5000);
            	break;
            case R.id.imgBack_user_hicamera_use_setting_time:
            	onBackPressed();
        	default:
        		break;
            }
        }
    };
	
    DialogInterface.OnClickListener onDialogExit = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	// Any dialog button ends this screen with -77, so earlier screens also close while the
        	// camera reboots.
        	setResult(-77);
        	finish();
        }
    };
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(oldOrientation != newConfig.orientation){
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}
    
	ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
		@Override
		public void receiveSessionState(HiCamera camera, int sessionState) {
		}
		
		@Override
		public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int values) {
			// Each reply is parsed here, and the view work is left to mHandler: message 1 is the
			// time, 2 the old zone, 3 the extended zone, 4 a finished zone change and 5 a finished
			// time change.
			switch (type) {
			case 28935:
				timeParam = new VelreViaDefines.HI_P2P_S_TIME_PARAM(data);
				mHandler.sendEmptyMessage(1);
				break;
			case 28951:
				timezone = new VelreViaDefines.HI_P2P_S_TIME_ZONE(data);
				mHandler.sendEmptyMessage(2);
				break;
			case 28936:
				mHandler.sendEmptyMessage(5);
				break;
			case 28950:
				// Time zone was set; the device has to reboot
				mHiCamera.sendIOCtrl(37121, new byte[0]);
				mHandler.sendEmptyMessage(4);
				break;
			case 16741:
				mHiCamera.sendIOCtrl(37121, new byte[0]);
				mHandler.sendEmptyMessage(4);
				break;
			case 16740:
				// Shorter extended replies are dropped, leaving the label unchanged.
				if (data != null && data.length >= 36) {
					time_ZONE_EXT = new VelreViaDefines.HI_P2P_S_TIME_ZONE_EXT(data);
					mHandler.sendEmptyMessage(3);
				}
				break;
			}
		}
	};
	
	/**
	 * Created on the main thread during construction, so handleMessage updates views on that
	 * thread no matter which thread delivers the callback.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (timeParam != null) {
					StringBuffer sb = new StringBuffer();
					sb.append(timeParam.u32Year+"-"+timeParam.u32Month+"-"+timeParam.u32Day);
					sb.append(" "+timeParam.u32Hour+":"+timeParam.u32Minute+":"+timeParam.u32Second);
					
					@SuppressWarnings("deprecation")
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);      
					Date date = new Date();   
					try {
						// Parsing and then formatting pads the fields, so 9:7:2 is shown as
						// 09:07:02; if parsing fails, the phone's current time created above is
						// shown instead.
						date=sdf.parse(sb.toString());
					} catch (ParseException e) {
					}
					txtTime.setText(sdf.format(date));
				}
				break;
			case 2:
				if (timezone != null) {
					mPos = -1;
					// Looks for the first table row whose first column equals the device's numeric
					// zone, and its index selects the matching label in device_timezone_old.
					for (int i = 0; i < HiDefaultData.TimeZoneField.length; i++) {
						if (HiDefaultData.TimeZoneField[i][0] == timezone.s32TimeZone) {
							mPos = i;
							break;
						}
					}

					if (mPos == -1) {
						txtTimeZone.setText("NONE");
					}else{
						txtTimeZone.setText(device_timezone_old[mPos]);
						// 用boolean判斷是否支援日光節約
						llayoutDaylight.setVisibility(HiDefaultData.TimeZoneField[mPos][1] == 1? View.VISIBLE: View.GONE);// 1代表支持日光節約
						tbtnDaylight.setChecked(timezone.u32DstMode == 1);
					}
				}
				break;
			case 3:
				if (time_ZONE_EXT != null) {
					mPos = -1;
					for (int i = 0; i < HiDefaultData.TimeZoneField1.length; i++) {
						// The extended reply holds the zone as bytes; isEqual compares only the
						// start of them with each row's zone string.
						if (isEqual(time_ZONE_EXT.sTimeZone, HiDefaultData.TimeZoneField1[i][0])) {
							mPos = i;
							break;
						}
					}

					if (mPos == -1) {
						txtTimeZone.setText("NONE");
					}else{
						txtTimeZone.setText(HiDefaultData.TimeZoneField1[mPos][1] + " " + device_timezone_new[mPos]);
						// 用boolean判斷是否支援日光節約
						llayoutDaylight.setVisibility("1".equals(HiDefaultData.TimeZoneField1[mPos][2])? View.VISIBLE: View.GONE);// 1代表支持日光節約
						tbtnDaylight.setChecked(time_ZONE_EXT.u32DstMode == 1);
					}
				}
				break;
			case 4:
				mDialog.endLoadingLogo();
				mDialog.setOnClickListener_Negative(onDialogExit);
				// The negative button uses onDialogExit, and the dialog is built with false as its
				// first argument.
				mDialog.showAlertDialog(false, "訊息", "設定此項目後 裝置必須重新啟動 請等到裝置重啟後再行連線");
				break;
			case 5:
				mDialog.endLoadingLogo();
				break;
			}
		}
	};
	
	private void syncDeviceTime() {
		// Reads the phone's local time in its default zone and sends it to the camera as six
		// separate fields.
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		cal.setTimeInMillis(System.currentTimeMillis());
		byte[] time = VelreViaDefines.HI_P2P_S_TIME_PARAM.parseContent(
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), 
				cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), 
				cal.get(Calendar.SECOND));
		mHiCamera.sendIOCtrl(28936, time);
		// The time is queried again right after setting it, so message 1 shows what the camera now
		// holds.
		mHiCamera.sendIOCtrl(28935, new byte[0]);
	}
	
	private void sendTimeZone() {
		int mDesmode;
		// Daylight mode is sent as 1 when the switch is on and 0 when it is off.
		if (tbtnDaylight.isChecked()) {
			mDesmode =1;
		}else{
			mDesmode =0;
		}
		
		// 驗證是否支援雙協定
		if (mIsSupportZoneExt) {
			if (mPos >= 0){
				byte[] byte_time = HiDefaultData.TimeZoneField1[mPos][0].getBytes();
				// The zone string is sent only when its bytes fit in 32; otherwise no command goes
				// out and the loading logo runs to its timeout.
				if (byte_time.length <=32)  mHiCamera.sendIOCtrl(16741, VelreViaDefines.HI_P2P_S_TIME_ZONE_EXT.parseContent(byte_time,mDesmode));
			}
		} else {
			if (mPos >= 0){
				int tz = HiDefaultData.TimeZoneField[mPos][0];
				mHiCamera.sendIOCtrl(28950, VelreViaDefines.HI_P2P_S_TIME_ZONE.parseContent(0, tz, mDesmode));
			}
		}
	}
	
	// 此起始位元相比, 回傳相符TF
	private boolean isEqual(byte[] bys, String str){
		// Decodes the bytes with the default charset and compares just the first str.length()
		// characters, ignoring case; for example, bytes for "abcXYZ" match "ABC".
		String string = new String(bys);
		String temp = string.substring(0, str.length());
		return temp.equalsIgnoreCase(str);
	}
	
	/**
	 * Labels indexed in the same order as HiDefaultData.TimeZoneField, used when the extended
	 * protocol is not supported.
	 */
	private static final String[] device_timezone_old = new String[] {//只做显示
		"GMT-11 中途島;薩摩亞群島;",
		"GMT-10 夏威夷;",
		"GMT-9 阿拉斯加;",
		"GMT-8 太平洋時間(美國和加拿大);",
	 	"GMT-7 山地時間(美國和加拿大);",
	 	"GMT-6 中部時間(美國和加拿大);",
	 	"GMT-5 東部時間(美國和加拿大);波哥大;利馬;",
	 	"GMT-4 大西洋時間(加拿大);聖地亞哥;拉巴斯;",
	 	"GMT-3 巴西利亞;布宜諾斯艾利斯;",
	 	"GMT-2 中大西洋;",
	 	"GMT-1 亞速爾群島;佛得角群島;",
	 	"GMT 0 格林威治標准時間：倫敦;裏斯本;卡薩布蘭卡;",
	 	"GMT+1 巴黎;柏林;羅馬;馬德裏;",
	 	"GMT+2 雅典;耶路撒冷;開羅;赫爾辛基;",
	 	"GMT+3 莫斯科;內羅比;利雅得",
	 	"GMT+4 巴庫;第比利斯;阿布紮比;馬斯喀特;",
	 	"GMT+5 新德裏;伊斯蘭堡;卡拉奇;",
	 	"GMT+6 達喀爾;阿拉木圖;新西伯利亞;阿斯塔納;",
	 	"GMT+7 曼穀;河內;雅加達;",
	 	"GMT+8 北京;新加坡;香港;台北;",
	 	"GMT+9 首爾;雅庫茨克;東京;",
	 	"GMT+10 關島;墨爾本;悉尼;",
	 	"GMT+11 所羅門群島;新喀裏多尼亞;馬加丹",
	 	"GMT+12 惠靈頓;斐濟;奧克蘭"};
	
	/**
	 * Labels indexed in the same order as HiDefaultData.TimeZoneField1, shown after that table's
	 * second column when the extended protocol is supported.
	 */
	private static final String[] device_timezone_new = new String[] {
		"國際日期變更線西12區",
		"中途島，薩摩亞群島",
		"夏威夷",
		"阿拉斯加",
		"太平洋時間（美國和加拿大）",
		"奇瓦瓦，拉巴斯，馬薩特蘭",
		"山地時間（美國和加拿大）",
		"亞利桑那",
		"薩斯喀徹溫", 
		"瓜達拉哈拉，墨西哥城，蒙特雷",
		"中部時間 (美國和加拿大)", 
		"哥斯達黎加",
		"印第安納州", 
		"東部時間 (美國和加拿大)",
		"波哥大，利馬，基多",
		"加拉加斯",
		"聖地亞哥",
		"大西洋時間 (加拿大)", 
		"紐芬蘭", 
		"蒙得維的亞",
		"布宜諾斯艾利斯", 
		"聖保羅", 
		"中大西洋", 
		"佛得角群島",
		"亞速爾群島",
		"格林威治標准時間：都柏林，倫敦，裏斯本",
		"卡薩布蘭卡",
		"阿姆斯特丹，巴黎，柏林，羅馬，馬德裏，斯多哥爾摩",
		"貝爾格萊德，布拉迪斯拉發，布達佩斯，盧布爾雅那",
		"布魯塞爾，哥本哈根，馬德裏，巴黎",
		"薩拉熱窩，斯科普裏，華沙，薩格勒布",
		"中非西部", 
		"安曼", 
		"雅典，布加勒斯特，伊斯坦布爾",
		"開羅", 
		"哈拉雷，比勒陀利亞", 
		"赫爾辛基，基輔，裏加，索菲亞，塔林，維爾紐斯", 
		"耶路撒冷", 
		"巴格達", 
		"科威特，利雅得",
		"莫斯科", 
		"內羅畢", 
		"德黑蘭", 
		"阿布紮比，馬斯喀特",
		"巴庫",
		"喀布爾",
		"葉卡捷琳堡",
		"伊斯蘭堡，卡拉奇", 
		"加爾各答，孟買，馬德拉斯，新德裏",
		"加德滿都", 
		"新西伯利亞", 
		"達卡", 
		"阿斯塔納", 
		"仰光", 
		"曼穀，河內，雅加達",
		"克拉斯諾亞爾斯克",
		"北京，重慶，香港特別行政區，烏魯木齊",
		"伊爾庫茲克", 
		"吉隆坡，新加坡",
		"珀斯", 
		"台北", 
		"大阪，劄幌，東京",
		"首爾", 
		"雅庫茲克", 
		"阿德萊德", 
		"布裏斯班",
		"堪培拉，墨爾本，悉尼",
		"關島，莫爾茲比港",
		"霍巴特",
		"符拉迪沃斯托克", 
		"馬加達",
		"奧克蘭，惠靈頓", 
		"斐濟", 
		"努庫阿洛法"
	};
}
