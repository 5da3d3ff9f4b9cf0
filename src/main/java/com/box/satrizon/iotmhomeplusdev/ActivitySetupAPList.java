/*
 * Shows the Wi-Fi access points a connected node reports and lets the user pick one. The starting
 * intent supplies the node, its kind, a work mode, two flags and any earlier scan results.
 * onResume connects through the shared CSTBNetClient. onConnectComplete then starts a thread that
 * sends the AP-list request now and then, and onRecv filters each reply and appends it to two
 * index-aligned lists that APListAdapter draws. Picking an item or going back returns the list in
 * the same "APNUM"/"AP-i" extras that onCreate reads, and onPause stops the thread and
 * disconnects.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;

public class ActivitySetupAPList extends Activity {
	public static final String TAG = "ActivitySSetupAPList";
	private int oldOrientation = -1;
	
	/**
	 * Starts as the node from the intent and is replaced by the node passed to onConnectComplete.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	private int mintWorkMode;                                   //Work Mode
	private boolean mblnIsSkipFirstSearch;                      //是否跳過第一次搜尋
	private boolean mblnListAll;                                //是否列出全部結果
	/**
	 * Stays -1 when the caller passed no earlier results, and then no "AP-i" extras are read.
	 */
	private int mintAPNum;                                      //傳來結果的AP數量
	/**
	 * Index-aligned with mlstApName: getView reads both lists at the same position, so every add
	 * or clear must touch both.
	 */
	private ArrayList<CSTBCore.ScanAPInfo> mlstApInfo;          //存放AP資料容器
	private ListView mlistviewAP;                               //AP列表顯示元件
	private APListAdapter adapterAPList;                        //AP列表顯示介面卡
	private ArrayList<String> mlstApName;                       //存放AP資料容器(Name)
	private DialogUtils mDialog;                                //對話方塊

	private Thread mThread_Proc;
	/**
	 * Written by the UI thread and the callbacks, read by the polling thread at each step of its
	 * loop; it ends the loop even when an interrupt is lost.
	 */
	private volatile boolean mblnThreadStop = false;
	/**
	 * Shared by the polling thread and the refresh button: 0 means "send a request on the next
	 * step", and any other value counts 50 ms steps since the last request.
	 */
	private volatile int mintThreadCount = 0;                   //掃描執行緒計數器
	
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
			// Replies for another node kind are ignored. For kind 1, a reply without node data is
			// also dropped.
			if(kindType == mintNodeKind) {
				if (kindType == 1) {
					if (nodeData == null) return;
				}
				
				// Only byte 1 equal to 0 with byte 2 equal to 34 is handled; each such reply
				// carries one scanned AP.
				switch(baRecv[1]) {
					case 0:
						//Get Server Result
						switch(baRecv[2]) {
							case 34:
								//AP List Complete
								if (mintWorkMode != 0) {
									if(mlstApInfo == null) mlstApInfo = new ArrayList<>();

									//轉換掃描資料
									CSTBCore idata = new CSTBCore(baRecv);
									CSTBCore.ScanAPInfo idev = new CSTBCore.ScanAPInfo();
									idev.Byte256ToPkg(idata.data);

									//過濾掃描AP，移除重覆AP名稱、無名稱AP、"SIOTSetting_"為前序的AP名稱
									boolean blnIsDup = false;
									// Duplicates match on both SSID and channel, so the same SSID
									// on two channels appears twice.
									String strAPName = CommonUtils.getStrFromByteArray(idev.ap_ssid, true);
									for (CSTBCore.ScanAPInfo ai : mlstApInfo) {
										String strListAPName = CommonUtils.getStrFromByteArray(ai.ap_ssid, true);
										if (strListAPName.equals(strAPName) && ai.ap_channel == idev.ap_channel) {
											blnIsDup = true;
											break;
										}
									}
									if (blnIsDup) break;
									if (strAPName.equals("")) break;
									if (strAPName.startsWith("SIOTSetting_")) break;
									// Unless the caller asked for all results, mode 2 keeps only
									// names starting with "SK-" and every other mode drops them.
									// For example, "SK-1234" is listed in mode 2 but hidden in
									// mode 1.
									if (!mblnListAll) {
										if (mintWorkMode == 2) {
											if (!strAPName.startsWith("SK-")) break;
										}
										else {
											if (strAPName.startsWith("SK-")) break;
										}

									}
									mlstApInfo.add(idev);
									mlstApName.add(strAPName);
                                    // Rebuilds the name list from the AP list if the two ever
                                    // differ in length, which keeps the adapter's shared index
                                    // valid.
                                    if (mlstApInfo.size() != mlstApName.size()) {
                                        mlstApName.clear();
                                        for (CSTBCore.ScanAPInfo ai : mlstApInfo) {
                                            mlstApName.add(CommonUtils.getStrFromByteArray(ai.ap_ssid, true));
                                        }
                                    }
									adapterAPList.notifyDataSetChanged();
								}	    		
								break;
							default:
								break;
						}				
						break;
					default:
						break;
				}
			}
		}

		@Override
		public void onLargeDataRecv(java.lang.String strIP, int intPort, byte[] baData) {

		}
	};
	
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {
		@Override
		public void onLargeDataFail(java.lang.String strIP, int intPort) {

		}

		@Override
		public void onConnectFail(int fail_code, CSTBNetServiceMember.InfoData nodeData, int kindType) {
			// Stops polling and shows an alert whose only button finishes the screen with result
			// -78 through onAlertOK.
			if(kindType == mintNodeKind) {
				//Connect Fail
				mblnThreadStop = true;
				if(mThread_Proc != null) {
					if(mThread_Proc.isAlive()) {
						mThread_Proc.interrupt();
					}
				}
				mDialog.endLoadingLogo();
				mDialog.setOnClickListener_Negative(onAlertOK);
				mDialog.setOnClickListener_Neutral(null);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, "訊息", "連線失敗("+fail_code+")");
			}
		}
	
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
			if(kindType == mintNodeKind) {
				if (nodeData == null) return;
				mNodeData = nodeData;  //Modify Node Entity

				//Connect Complete
				int conn_type = CSTBNetClient.getInstance().getConnectType();
				
				// Polling starts only for a nonzero connect type.
				if (conn_type != 0) {
					if (mThread_Proc != null) {
						if(mThread_Proc.isAlive()) {
							mThread_Proc.interrupt();
							// The flag is set as well as the interrupt because the thread's sleep
							// catch clears the interrupt status. The spin below waits until the
							// old thread has exited, so two threads never share the counter.
							mblnThreadStop = true;
							while (mThread_Proc.isAlive());
						}				
					}
					
					if (mintWorkMode != 0) {
						if (mblnIsSkipFirstSearch) {
							// Starting at 61 means no request is sent until the counter wraps past
							// 1000, so the first search comes about 47 s later. The list passed in
							// through the intent is shown in the meantime.
							mintThreadCount = 61;
						}
						else {
							mintThreadCount = 0;
							// The loading logo covers about 2.5 s, while the counter at 0 makes
							// the new thread send its first request at once.
							mDialog.showLoadingLogo(2500);
						}
						mblnThreadStop = false;
						
						mThread_Proc = null;
						mThread_Proc = new Thread(mRunnable_proc);
						mThread_Proc.start();						
					}
				}						
			}
		}
	};

	//region Item Event - Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_ap_list);

        LogCollect.d(TAG, "onCreate");

		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		// The work mode arrives as a byte extra and is widened to int. 0 disables scanning,
		// connecting and the returned list.
		mintWorkMode = getIntent().getByteExtra("WORKMODE", (byte)0);            //Work Mode
		mblnIsSkipFirstSearch = getIntent().getBooleanExtra("SKIPFIRST", false); //是否跳過第一次搜尋
		mblnListAll = getIntent().getBooleanExtra("SCANALL",false);              //是否列出全部結果
		
		Bundle bde = getIntent().getExtras();
		mintAPNum = getIntent().getIntExtra("APNUM", -1);
		
		ImageView imgExit = (ImageView)findViewById(R.id.imgBack_setup_aplist);
		ImageView imgRefresh = (ImageView)findViewById(R.id.imgRefresh_setup_aplist);
		mlistviewAP = (ListView)findViewById(R.id.listviewMain_setup_aplist);

		if(mlstApInfo == null) mlstApInfo = new ArrayList<>();
		if(mlstApName == null) mlstApName = new ArrayList<>();
		
		// Rebuilds the earlier results from "AP-0" to "AP-(n-1)". Names are derived here so the
		// two lists start aligned.
		if(mintAPNum >= 0) {
			for (int i = 0; i < mintAPNum; i++) {
				mlstApInfo.add((CSTBCore.ScanAPInfo) bde.getSerializable("AP-" + i));
			}
			
			for(CSTBCore.ScanAPInfo ai : mlstApInfo) {
				mlstApName.add(CommonUtils.getStrFromByteArray(ai.ap_ssid, true));
			}			
		}		
		
		adapterAPList = new APListAdapter(getApplicationContext());
		mlistviewAP.setAdapter(adapterAPList);
		mlistviewAP.setOnItemClickListener(onItemClick);
		
		imgExit.setClickable(true);
		imgExit.setOnClickListener(onClick);
		imgRefresh.setClickable(true);
		imgRefresh.setOnClickListener(onClick);
		
		mDialog = new DialogUtils(ActivitySetupAPList.this);		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mblnThreadStop = false;

		// Connects only when both the kind and the work mode are nonzero. onPause tears down under
		// the same condition.
		if(mintNodeKind != 0 && mintWorkMode != 0){
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, onRecv, onStatus);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		//Disconnect		
		if(mintNodeKind != 0 && mintWorkMode != 0) {
			// Ends the loading logo and stops the thread before disconnecting, so no request is
			// sent on a closed connection.
			mDialog.endLoadingLogo();
			mblnThreadStop = true;	
			if(mThread_Proc != null) {
				if(mThread_Proc.isAlive()) {
					mThread_Proc.interrupt();
				}				
			}

			CSTBNetClient.getInstance().disconnect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();		
		// Clears both lists together to keep them aligned. Only onCreate reloads the intent's
		// results, so a restart shows an empty list until new replies arrive.
		if(mlstApInfo != null) mlstApInfo.clear();
		if(mlstApName != null) mlstApName.clear();
		if(adapterAPList != null) adapterAPList.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	//endregion
	
	//region Item Event - Form
    View.OnClickListener onClick = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		switch (v.getId()) {
				case R.id.imgBack_setup_aplist:
					onBackPressed();
					break;
				case R.id.imgRefresh_setup_aplist:
					if (!mDialog.isLoadingLogoAlive()) {
						// A new request is forced only when more than 60 steps (about 3 s) have
						// passed since the last one. Inside that window, the press just shows the
						// logo while the pending reply fills the list.
						if(mintThreadCount < 0 || mintThreadCount > 60) {
							mlstApInfo.clear();
							mlstApName.clear();
							adapterAPList.notifyDataSetChanged();
							mintThreadCount = 0;
						}
						mDialog.showLoadingLogo(2500);
					}
					break;
				default:
					break;
			}
    	}
	};
	
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long Id) {
			// Returns the tapped position plus the whole current list, so the caller can index the
			// returned "AP-i" entries with "POS".
			Intent it = new Intent();
		    Bundle bde = new Bundle();
		    bde.putInt("POS", position);
		    if (mintWorkMode != 0) {
			    bde.putInt("APNUM", mlstApInfo.size());
			    for(int i = 0; i < mlstApInfo.size(); i++) {
			    	bde.putSerializable("AP-"+i, mlstApInfo.get(i));
			    }
		    }
		    it.putExtras(bde);
		    setResult(RESULT_OK, it);
		    finish();				
		}
	};
	
	DialogInterface.OnClickListener onAlertOK = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// This result code is how the caller learns that the connection failed.
			setResult(-78);
			finish();	
		}
	};
	//endregion	
	
	//region Back to Orientation
	@Override
	public void onBackPressed() {
		// Returns the list with RESULT_CANCELED, so the caller keeps any APs found here even when
		// none was picked.
		Intent it = new Intent();
	    Bundle bde = new Bundle();
	    if (mintWorkMode != 0) {
		    bde.putInt("APNUM", mlstApInfo.size());
		    for(int i = 0; i < mlstApInfo.size(); i++) {
		    	bde.putSerializable("AP-"+i, mlstApInfo.get(i));
		    }
	    }
	    it.putExtras(bde);
	    setResult(RESULT_CANCELED, it);
	    finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
	    super.onConfigurationChanged(newConfig);    
	    if (oldOrientation != newConfig.orientation){
	        int orientation = newConfig.orientation;
	        oldOrientation = newConfig.orientation;
	    }
	}
	//endregion
	
	//region Adapter - APList
	public class APListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public APListAdapter(Context c) {
		    mInflater = LayoutInflater.from(c);
		}
		
		@Override
		public int getCount() {
			// The AP list is the one source of the row count; getView relies on the name list
			// having the same size.
			return mlstApInfo.size();
		}
	
		@Override
		public Object getItem(int position) {
			return mlstApInfo.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CSTBCore.ScanAPInfo info = mlstApInfo.get(position);
			// The shown name comes from the parallel name list, not from decoding info again.
			String info_name = mlstApName.get(position);
			
		    ViewHolder_APList holder;
		    
		    if (convertView == null) {
		    	convertView = mInflater.inflate(R.layout.item_aplist, parent, false);
		    	holder = new ViewHolder_APList();
		  		
		    	holder.txtName = (TextView) convertView.findViewById(R.id.txtName_item_aplist);
		  		holder.imgSignal = (ImageView) convertView.findViewById(R.id.imgSignal_item_aplist);
		  		holder.txtSignal = (TextView) convertView.findViewById(R.id.txtSignal_item_aplist);	  		
		    	convertView.setTag(holder);
		    }
		    else {
		    	holder = (ViewHolder_APList) convertView.getTag();
		    }
		    
		    holder.txtName.setText(info_name);
		    // Signal levels 0 to 3 map to icons. Any other byte is shown as text, so a value of
		    // -60 appears as "-60".
		    if(info.ap_signal >= 0 && info.ap_signal <= 3) {
		    	holder.imgSignal.setVisibility(View.VISIBLE);
		    	holder.txtSignal.setVisibility(View.GONE);
		    	
		    	switch(info.ap_signal) {
			    	case 0:
			    		holder.imgSignal.setImageResource(R.drawable.img_wifi_signal_0);
			    		break;
			    	case 1:
			    		holder.imgSignal.setImageResource(R.drawable.img_wifi_signal_1);
			    		break;
			    	case 2:
			    		holder.imgSignal.setImageResource(R.drawable.img_wifi_signal_2);
			    		break;
			    	case 3:
			    		holder.imgSignal.setImageResource(R.drawable.img_wifi_signal_3);	    		
			    		break;
		    	}
		    }
		    else {
		    	holder.imgSignal.setVisibility(View.GONE);
		    	holder.txtSignal.setVisibility(View.VISIBLE);
		    	holder.txtSignal.setText(Byte.toString(info.ap_signal));
		    }
		    
			return convertView;		
		}
		
		class ViewHolder_APList {
			TextView txtName;
			ImageView imgSignal;
			TextView txtSignal;
		}
	}
	//endregion

	Runnable mRunnable_proc = new Runnable() {
		@Override
		public void run() {
			// Each step sleeps 50 ms. From 0 the thread sends, counts 1 to 1001, resets to 0 and
			// sends again, which is about 1002 steps, or 50 s, between requests.
			long lngSleep = 50;
			
			while(!Thread.interrupted()) {
				if(mblnThreadStop) break;

				// Command 33 with an empty payload asks the node for its AP list. The replies
				// arrive one by one in onRecv.
				if(mintThreadCount == 0) {
					CSTBCore icmd = null;
				    icmd = new CSTBCore();
					icmd.command_type = 33;                 //取得AP-LIST
					icmd.data_size = 0;	    
					CSTBNetClient mClient = CSTBNetClient.getInstance();     
					mClient.sendData(icmd.toByteArray());
					
					LogCollect.d(TAG, "Get AP-List");
					
					mintThreadCount++;
				}
				else if(mintThreadCount > 1000 || mintThreadCount < 0) {
					mintThreadCount = 0;
				}
				else {
					mintThreadCount++;					
				}

				if(lngSleep > 0) {
					try {
						// An interrupt during this sleep is caught, which clears the interrupt
						// status, so in that case the loop ends on mblnThreadStop.
						Thread.sleep(lngSleep);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
}
