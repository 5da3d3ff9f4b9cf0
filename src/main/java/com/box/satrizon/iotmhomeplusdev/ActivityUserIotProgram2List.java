/*
 * Shows the IoT program settings stored for one device and lets the user add, edit and delete
 * them. The node, connection kind and device arrive as intent extras. If the node is present,
 * onResume connects the net client and onPause disconnects it. The first completed connection
 * sends a query, and each matching reply packet is merged into the adapter's list by its `no` and
 * kept sorted. Add and edit open child screens with request code 61, and their returned entry is
 * merged the same way. Without a node, one demo entry is listed and nothing is sent.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class ActivityUserIotProgram2List extends Activity {
	public static final String TAG = "ActivityUserIotProgram2List";
	
	private int oldOrientation = -1;     // 畫面旋轉動作使用
	/**
	 * Set to true each time prepareIOTProgramData sends a query; false after onCreate.
	 */
	private boolean mblnIsInGetProgramWaitTime;

	ListView listDevice;
	/**
	 * True from onCreate until the first onActivityResult, so onConnectComplete only auto-queries
	 * before any child screen has returned.
	 */
	private boolean mblnIsOnCreate;
	private DeviceListAdapter mAdapter;
	private DialogUtils mDialog;
	private Receive_Foreground mRecNotify;
	/**
	 * When onStart finds this true, the page finishes with result -77. The first onStart sets it,
	 * and onActivityResult clears it whenever the result code is above -77.
	 */
	private boolean mblnNeedReturnToMainPage; 
	/**
	 * 裝置
	 */
	CSTBDeviceInfo mDevice;
	/**
	 * 閘道器
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * 連線類型
	 */
	private int mintNodeKind;
//----------------------------------------------------------- for other	
	private int mintSelPos;

	
	
//----------------------------------------------------------- override method
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);
		LogCollect.d(TAG, "onCreate");
		
		// NODE decides the mode: when it is null the page runs offline with demo data, and
		// onResume, onPause and delete skip all networking.
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) getIntent().getSerializableExtra("DEVICE");
		
		mintSelPos = -1;
		mblnIsOnCreate = true;
		mblnIsInGetProgramWaitTime = false;

		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this);
		mblnNeedReturnToMainPage = false;
		
		/** 元件 */
		listDevice = (ListView) findViewById(R.id.listviewMain_user_common_list);
		RelativeLayout rlayoutTitle = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_common_list);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
		ImageView imgRefresh = (ImageView) findViewById(R.id.imgTool2_user_common_list);
		ImageView imgAdd = (ImageView) findViewById(R.id.imgTool3_user_common_list);
		
		rlayoutTitle.setBackgroundResource(R.drawable.img_background_top);
		txtTitle.setText("智能設定");
		imgRefresh.setVisibility(View.INVISIBLE);
		imgAdd.setImageResource(R.drawable.img_add);
		
		// demo
		ArrayList<CSTBCore.IOTProgramSettingWithoutFeedback> lstInputData = null;
		// Offline demo entry. Arrays.copyOf pads each name with zero bytes, or cuts it, to exactly
		// 32 bytes; getBytes uses the platform default charset.
		if(mNodeData==null){
			CSTBCore.IOTProgramSettingWithoutFeedback unit = new CSTBCore.IOTProgramSettingWithoutFeedback();
			unit.no = 1;
			unit.enable = 3;
			unit.setup_by = 1;
			unit.condition.device_name = Arrays.copyOf("條件方".getBytes(), 32);
			unit.action.device_name = Arrays.copyOf("動作方".getBytes(), 32);
			lstInputData = new ArrayList<CSTBCore.IOTProgramSettingWithoutFeedback>();
			lstInputData.add(unit);
		}

		/** 設定 */
		mAdapter = new DeviceListAdapter(getApplicationContext(), lstInputData);
		listDevice.setAdapter(mAdapter);
		listDevice.setOnItemClickListener(onListViewItemClick);

		// The context menu only offers delete (item id 1), which onContextItemSelected handles.
		listDevice.setOnCreateContextMenuListener(lvCMenuList);
		
		imgAdd.setClickable(true);
		imgAdd.setOnClickListener(onClick);
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		// The refresh icon is hidden above, but it still gets the listener that would re-run
		// prepareIOTProgramData.
		imgRefresh.setClickable(true);
		imgRefresh.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(mNodeData!=null){
            mRecNotify.startReceive();		// 接收本地端封包
            CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
            // Connects with a fresh InfoData and kind 0 rather than mNodeData. Replies come back
            // through onRecv, and completion is reported through onStatus.
            CSTBNetClient.getInstance().connect(getApplicationContext(), nullNodeData, 0, onRecv, onStatus);	
		}
	}

	@Override
	protected void onStart(){
		super.onStart();
		if (mblnNeedReturnToMainPage) {
			setResult(-77);
			finish();
		} else {
			mblnNeedReturnToMainPage = true;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
        // 清除接收器裡的TCP Client
		if(mNodeData!=null){
	        CSTBNetClient.getInstance().disconnect();
	        mRecNotify.stopReceive();	
		}
		// 清除所有Dialog
		mDialog.clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mblnIsOnCreate = false;
        // Result codes of -77 or below are passed up unchanged and this page closes too, so a
        // chain of screens can unwind back to the main page.
        if (resultCode <= -77) {
			setResult(resultCode);
			finish();
        } else {
    		mblnNeedReturnToMainPage = false;

            switch(requestCode)
            {
	    		case 61:
	    			// Edit result: any entry with the same `no` is replaced. The loop breaks right
	    			// after removing, so the for-each iterator is never advanced over a changed
	    			// list.
	    			if ((data != null) && (resultCode == RESULT_OK)) {
	    				Bundle bdle = data.getExtras();
	    				CSTBCore.IOTProgramSettingWithoutFeedback info = (CSTBCore.IOTProgramSettingWithoutFeedback) bdle
	    						.getSerializable("IOTPROG");
	    				if (info != null) {
	    					for (CSTBCore.IOTProgramSettingWithoutFeedback iotprog : mAdapter.mlstData) {
	    						if (iotprog != null && iotprog.no == info.no) {
	    							mAdapter.mlstData.remove(iotprog);
	    							break;
	    						}
	    					}
							mAdapter.mlstData.add(info);
							// 排序
							sortIOTProgramData();
							mAdapter.notifyDataSetChanged();
						}
					}
					break;
            	default:
            		break;
            } // end of switch(requestCode)
        }
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // Item id 0 only records the position. For id 1 the dialog's negative button runs the
        // delete and its positive button does nothing.
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        int position = menuInfo.position;
        String strMsg;

        switch(item.getItemId()){
        	case 0:
        		mintSelPos = position;
        		break;
        	case 1:	// 刪除
                mintSelPos = position;
                strMsg = "將刪除這筆資料。";

        		mDialog.setOnClickListener_Positive(onDialogNothing);
        		mDialog.setOnClickListener_Negative(onDialog_deleteProgram);
        		mDialog.showAlertDialog(
        				false, 
        				"刪除", 
        				strMsg);
        		break;
        	default:
        		break;
        }
		return super.onContextItemSelected(item);
	}
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Only packets whose second byte is 0 and third byte is -47 are handled; all others
			// are ignored.
			switch(baRecv[1]){
				case 0:
					switch(baRecv[2]){
						case -47:
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.IOTProgramSettingWithoutFeedback idev = new CSTBCore.IOTProgramSettingWithoutFeedback();
							idev.Byte256ToPkg(idata.data);
							
							// Entries that are disabled (enable 0) or have `no` outside 0..9 are
							// dropped, matching the ten slots used by the add button.
							if(idev.enable==0 || idev.no<0 || idev.no>=10){
								break;
							}
							
							CSTBCore.KitDeviceIdentify idev_identify = idev.identify_saved;

							// Only entries whose saved identity equals this device update the
							// list. The first such entry also closes the loading logo shown by
							// prepareIOTProgramData.
							if(mDevice.equals(idev_identify)){
								mDialog.endLoadingLogo();
								// Same replace-by-`no`, append, then sort merge as in
								// onActivityResult, so each `no` appears at most once.
								for(CSTBCore.IOTProgramSettingWithoutFeedback b : mAdapter.mlstData){
									if(b!=null && b.no==idev.no){
										mAdapter.mlstData.remove(b);
										break;
									}
								}
								
								mAdapter.mlstData.add(idev);
								// 排序
								sortIOTProgramData();
								mAdapter.notifyDataSetChanged();
							}

							break;
					}
					break;
    			default:
    				break;
        	}
		}
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
		}
	};


	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// A connection completing after a child screen has returned does not re-query, because
			// onActivityResult cleared mblnIsOnCreate.
			if(mblnIsOnCreate){
				prepareIOTProgramData();
			}
		}
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
		}
		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}
		
	};

	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes mlstData directly, because the adapter returns list positions
			// as item ids. The selected entry goes to the summary screen in edit mode.
			CSTBCore.IOTProgramSettingWithoutFeedback unit1 = mAdapter.mlstData.get(position);
			Intent it = new Intent(ActivityUserIotProgram2List.this, ActivityUserIotProgram2SetSummary.class);
			it.putExtra("DEVICE", mDevice);
			it.putExtra("NODE", mNodeData);
			it.putExtra("KIND", mintNodeKind);
			it.putExtra("IOTPROG", unit1);
			it.putExtra("EDIT_MODE", true);	
			startActivityForResult(it, 61);
		}	
	};

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
				case R.id.imgTool2_user_common_list:	// refresh
					prepareIOTProgramData();
					break;
				case R.id.imgTool3_user_common_list:	// +
					// 找出第一個尚未使用的劇本編號
					byte no_empty = -1;
					byte[] baNoSlot = new byte[10]; 
					java.util.Arrays.fill(baNoSlot, (byte)0);
					
					for(CSTBCore.IOTProgramSettingWithoutFeedback item : mAdapter.mlstData){
						if(item!=null && item.enable!=0 && item.identify_saved.kit_mac!=0 && item.no>=0 && item.no<10){
							baNoSlot[item.no] = 1;
						}
					}

					for(int i=0; i<baNoSlot.length; i++){
						if(baNoSlot[i]==0){
							no_empty = (byte)i;
							break;
						}
					}
					if(no_empty<0){
						Toast.makeText(getApplicationContext(), "此裝置劇本數量已滿", Toast.LENGTH_SHORT).show();
						return;
					}
					
					Intent it = new Intent(ActivityUserIotProgram2List.this, ActivityUserIotProgram2SelectType.class);
					it.putExtra("DEVICE", mDevice);
					it.putExtra("NODE", mNodeData);
					it.putExtra("KIND", mintNodeKind);
					// Passed as a byte extra.
					it.putExtra("NEW_NO", no_empty);	// 新加入的no由這裡指定
					startActivityForResult(it, 61);	
					break;
				case R.id.imgBack_user_common_list:		// back
					onBackPressed();
					break;
			}
		}
	};
	
    View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener(){
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        	menu.setHeaderTitle("標題");
			menu.add(0, 1, 1, getString(R.string.dialog_title_delete));
        }
    };

//-----------------------------------------------------------dialog
	/**
	 * 對話窗逾時
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut(){
		@Override
		public void onTimeout() {
			mDialog.endLoadingLogo();
		}
	};

	/**
	 * 對話窗聯動，刪除資料
	 */
	DialogInterface.OnClickListener onDialog_deleteProgram = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Guards against a stale position if the list changed after the menu was opened.
			if (mintSelPos < 0 || mintSelPos >= mAdapter.mlstData.size()) {
				return;
			}
			
			CSTBCore.IOTProgramSettingWithoutFeedback data = mAdapter.mlstData.get(mintSelPos);

			// Deletion is sent as a command -50 packet carrying the entry with enable set to 0.
			// This changes the list's own object just before it is removed.
			if (mNodeData != null) {
				// 送封包
				CSTBCore icmd = new CSTBCore();
				icmd.interface_type = 0;
				icmd.command_type = -50;
				
				// 設定為刪除
				data.enable = 0;
				
				icmd.data = data.PkgToByte256();
				icmd.data_size = -12;
				
				CSTBNetClient mClient = CSTBNetClient.getInstance();
				mClient.sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
			}
			
			// 刪除本地資料
			mAdapter.mlstData.remove(mintSelPos);
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 對話窗聯動，不做事
	 */
	DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	/**
	 * 對話窗聯動，離開此頁面
	 */
	DialogInterface.OnClickListener onDialog_exit = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 設定回傳資料
			ActivityUserIotProgram2List.this.setResult(RESULT_CANCELED);
			// 離開此頁面
			finish();
		}
	};

	/**
	 * 逾時時關閉讀取畫面
	 */
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Message 0 closes the loading logo.
			switch(msg.what){
				case 0:
					// 逾時
					mDialog.endLoadingLogo();
					break;
			}
		}
	};
	
//----------------------------------------------------------- for screen rotation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
    	// Only records the new orientation; the layout is not rebuilt here.
    	if(oldOrientation != newConfig.orientation) {
    		
    		/* 螢幕已旋轉 */
    		
    		// 取得目前的位向 (landscape | portrait)
    		int orientation = newConfig.orientation;
			
			// 設定目前的位向
			oldOrientation = newConfig.orientation;
    	}
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

//----------------------------------------------------------- for other
    /**
     * 取得IOT劇本設定
     */
    private void prepareIOTProgramData(){
		// The reply arrives asynchronously in onRecv. The loading logo is shown with a 5000 ms
		// limit, and a matching reply closes it sooner.
		mblnIsInGetProgramWaitTime = true;
		sendGetIOTProgramActionSetting(mNodeData, mintNodeKind, mDevice);

		mDialog.showLoadingLogo(5000L);
    }
    
    /**
     * 排序
     */
    private void sortIOTProgramData(){
    	// Orders entries by ascending `no` using subtraction. For example, `no` values 3 and 1
    	// give 2, so entry 1 comes first.
    	Collections.sort(mAdapter.mlstData, new Comparator<CSTBCore.IOTProgramSettingWithoutFeedback>() {
			@Override
			public int compare(CSTBCore.IOTProgramSettingWithoutFeedback o1, CSTBCore.IOTProgramSettingWithoutFeedback o2) {
				return o1.no - o2.no;
			}
		});
    }
    

	  /**
	   * 送封包（取得IOT劇本設定）
	   * */
      private void sendGetIOTProgramActionSetting(CSTBNetServiceMember.InfoData node, int kindtype, CSTBDeviceInfo dev) {
			// Query packet: command -48 whose payload is the device identity (box MAC, kit MAC,
			// main type and device id) packed into the 256-byte data field, with data_size 19.
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 0;
			icmd.command_type = -48;
			
			CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
			idev.box_mac = dev.box_mac;
			idev.kit_mac = dev.mac;
			idev.device_type = dev.main_type;
			idev.device_id = dev.device_id;
			
			icmd.data = idev.PkgToByte256();
			icmd.data_size = 19;
			
			CSTBNetClient mClient = CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(), node, kindtype);
	}
	  
	/**
	 * 自訂的listview資料器
	 */
	 public class DeviceListAdapter extends BaseAdapter {
		 private LayoutInflater mInflater;
		 public ArrayList<CSTBCore.IOTProgramSettingWithoutFeedback> mlstData;

		 
		 public DeviceListAdapter(Context c, ArrayList<CSTBCore.IOTProgramSettingWithoutFeedback> lstSrc){
			  mInflater = LayoutInflater.from(c);
			  if(lstSrc==null){
				  mlstData = new ArrayList<CSTBCore.IOTProgramSettingWithoutFeedback>();
			  } else {
				  mlstData = lstSrc;
			  }
		 }
		    
		 @Override
		 public int getCount() {
			return mlstData.size();
		 }

		 @Override
		 public Object getItem(int position) {
			return mlstData.get(position);
		 }

		 @Override
		 public long getItemId(int position) {
			return position;
		 }

		 @SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		 public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_Prog holder;
			// Reuses recycled rows through the tag holder, so each row is inflated only once.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_iotprogram_summary, null);
				holder = new ViewHolder_Prog();
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon_item_iotprogram_summary);
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName_item_iotprogram_summary);
				holder.txtAction = (TextView) convertView.findViewById(R.id.txtAction_item_iotprogram_summary);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Prog) convertView.getTag();
			}
		
			CSTBCore.IOTProgramSettingWithoutFeedback iotProg = mlstData.get(position);
			
			// 顯示名稱
			holder.txtName.setText(CommonUtils.getStrFromByteArray(iotProg.name));
			
			// 取得類型
			String strTypeName = "自訂";
			// Types 0 to 10 map to fixed labels, and any other value keeps the default "自訂".
			// imgIcon is found but never set here.
			switch(iotProg.type){
				case 0:	strTypeName = "未知劇本"; break;
				case 1:	strTypeName = "開門開燈"; break;
				case 2:	strTypeName = "開門關燈"; break;
				case 3:	strTypeName = "關門開燈"; break;
				case 4:	strTypeName = "關門關燈"; break;
				case 5:	strTypeName = "未關門提醒"; break;
				case 6:	strTypeName = "來客通知"; break;
				case 7:	strTypeName = "火災警報動作"; break;
				case 8:	strTypeName = "瓦斯漏氣關閉開關"; break;
				case 9:	strTypeName = "淹水警報動作"; break;
				case 10:	strTypeName = "自訂連動設定"; break;	
			}
			
			// 顯示類型
			holder.txtAction.setText(strTypeName);

			return convertView;
		 }
		 
		  class ViewHolder_Prog {		    	   
			   ImageView imgIcon;
			   TextView txtName;
			   TextView txtAction;
		  }
	}		

}
