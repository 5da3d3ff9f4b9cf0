/*
 * Shows a list of Wi-Fi access points and returns the picked one to the caller as RESULT_OK, with
 * its name under "SSID". When the intent extra HICAMSEARCH is true, the camera held in
 * HiCamDataPack is sent IO control 16645 with an empty payload. Its reply, parsed in onIOSession,
 * fills the lists, and the picked record's raw fields are added to the result. Otherwise the
 * phone's own WifiManager scan results fill the list. Parallel lists back the adapter index for
 * index, and the -77 result code closes the screen chain as in onStart and onActivityResult.
 */
package com.box.satrizon.iotmhomeplusdev.hicam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

import java.util.ArrayList;
import java.util.List;

public class ActivityUserHicameraAddWifiList extends Activity {
    public static final String TAG = "ActivityUserHicameraAddWifiList";

    /**
     * Read once in onCreate from the intent; it picks both the data source and whether rows show
     * percent text or a signal icon.
     */
    private boolean mblnModeHiCamSearch;
    /**
     * True after the first onStart; only a child result other than -77 clears it, so another
     * onStart with it still set closes the screen with -77.
     */
    private boolean mblnNeedReturnToMainPage;

    //----------------------------------------------------------------------------------------
    private int oldOrientation = -1;
    //----------------------------------------------------------------------------------------

    private DialogUtils mDialog;
    private APListAdapter mAdapter;
    private ListView mlistviewAP;
    /**
     * Row names; its size is the row count. mlstRSSILevel is filled only in phone mode and
     * mlstSignalPercent only in camera mode, each in step with this list.
     */
    private ArrayList<String> mlstApName;
    private ArrayList<Byte> mlstRSSILevel;
    private ArrayList<String> mlstSignalPercent;

    /**
     * Parsed camera records in the same order as mlstApName, used in camera mode to copy raw
     * fields into the result.
     */
    private ArrayList<VelreViaDefines.SWifiAp> mlstHiWifi;
    /**
     * The camera from HiCamDataPack in camera mode, null in phone mode; the listener calls in
     * onResume and onPause are skipped when it is null.
     */
    private HiCamera mHiCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_common_list);
        LogCollect.d(TAG, "onCreate");

        mblnModeHiCamSearch = getIntent().getBooleanExtra("HICAMSEARCH", false);
        if (mblnModeHiCamSearch) {
            mHiCamera = HiCamDataPack.getInstance().mTargetHiCamera;
        } else {
            mHiCamera = null;
        }        
        
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle_user_common_list);
        ImageView imgExit = (ImageView)findViewById(R.id.imgBack_user_common_list);
        ImageView imgRefresh = (ImageView)findViewById(R.id.imgTool2_user_common_list);
        ImageView imgSetup = (ImageView)findViewById(R.id.imgTool3_user_common_list);
        mlistviewAP = (ListView)findViewById(R.id.listviewMain_user_common_list);

        imgSetup.setVisibility(View.INVISIBLE);
        txtTitle.setText(getString(R.string.act_setup_set_ap_btnWifi_modeAP));
        mlistviewAP.setDivider(new ColorDrawable(Color.WHITE));
        mlistviewAP.setDividerHeight(1);

        mDialog = new DialogUtils(this);

        mlstApName = new ArrayList<String>();
        mlstRSSILevel = new ArrayList<Byte>();
        mlstSignalPercent = new ArrayList<String>();

        if (mblnModeHiCamSearch) {
            mlstHiWifi = new ArrayList<VelreViaDefines.SWifiAp>();
        } else {
            // Phone mode fills the lists synchronously here, before the adapter is attached.
            getSKIOTWifiList(mlstApName, mlstRSSILevel);
        }

        mAdapter = new APListAdapter(this);
        mlistviewAP.setAdapter(mAdapter);

        mlistviewAP.setOnItemClickListener(onItemClick);

        imgExit.setClickable(true);
        imgExit.setOnClickListener(onClick);
        imgRefresh.setClickable(true);
        imgRefresh.setOnClickListener(onClick);

        // Camera mode asks for the AP list right away; the reply arrives through onIOSession,
        // which ends the loading logo.
        if (mblnModeHiCamSearch && mHiCamera != null) {
            mHiCamera.registerIOSessionListener(onIOSession);
            mDialog.showLoadingLogo(2000L);
            mHiCamera.sendIOCtrl(16645, new byte[0]);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // This registration pairs with the unregister in onPause.
        if (mHiCamera != null)
            mHiCamera.registerIOSessionListener(onIOSession);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mblnNeedReturnToMainPage) {
            setResult(-77);
            finish();
        }
        mblnNeedReturnToMainPage = true;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (mHiCamera != null)
            mHiCamera.unregisterIOSessionListener(onIOSession);
        mDialog.clear();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
  
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
        // Any other result clears the flag, so returning from a child keeps the list open.
        if (resultCode == -77) {
            setResult(-77);
            finish();
        } else {
            mblnNeedReturnToMainPage = false;
        }
    }

    //----------------------------------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (oldOrientation != newConfig.orientation) {
            int orientation = newConfig.orientation;
            oldOrientation = newConfig.orientation;

        }
    }
    //----------------------------------------------------------------------------------------
    
    View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View activeView) {
			switch (activeView.getId()) {
			case R.id.imgBack_user_common_list:
				onBackPressed();
				break;
			// Camera mode resends the request and waits for a new reply; phone mode clears the
			// lists, rescans and redraws at once.
			case R.id.imgTool2_user_common_list:	//Refresh
				if (mblnModeHiCamSearch) {
                    mDialog.showLoadingLogo(2000L);
                    mHiCamera.sendIOCtrl(16645, new byte[0]);
                } else {
                    mlstApName.clear();
                    mlstRSSILevel.clear();
                    mlstSignalPercent.clear();
                    getSKIOTWifiList(mlstApName, mlstRSSILevel);
                    mAdapter.notifyDataSetChanged();
                }
				break;
         }
		}
    };

    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long Id) {
            // position indexes the parallel lists, so in camera mode mlstHiWifi.get(position) is
            // the record behind the row name.
            Intent it = new Intent();
            Bundle bde = new Bundle();
            String strSSID;
            if (mblnModeHiCamSearch) {
                VelreViaDefines.SWifiAp hiWifiSet = mlstHiWifi.get(position);
                bde.putString("SSID", mlstApName.get(position));
                // Camera mode also passes the raw 32-byte SSID and the mode, encryption, signal
                // and status bytes as read from the reply.
                bde.putByteArray("W_SSID", hiWifiSet.strSSID);
                bde.putByte("W_ENCTYPE", hiWifiSet.EncType);
                bde.putByte("W_MODE", hiWifiSet.Mode);
                bde.putByte("W_SIGNAL", hiWifiSet.Signal);
                bde.putByte("W_STATUS", hiWifiSet.Status);
            } else {
                strSSID = mlstApName.get(position);
                bde.putString("SSID", strSSID);
            }
            it.putExtras(bde);
            setResult(Activity.RESULT_OK, it);
            finish();
        }
    };

    /**
     * Only a reply whose avChannel value is 16645, matching the request sent for the AP list, is
     * handled; other values are ignored.
     */
    ICameraIOSessionCallback onIOSession = new ICameraIOSessionCallback() {
        @Override
        public void receiveSessionState(HiCamera camera, int status) {
        }

        @Override
        public void receiveIOCtrlData(HiCamera hiCamera, int avChannel, byte[] data, int dataType) {
            switch(avChannel) {
                case 16645:
                    // Wi-Fi AP list reply: 4-byte count followed by SWifiAp records
                    int cnt = Packet.byteArrayToInt_Little(data, 0);
                    int size = VelreViaDefines.SWifiAp.getTotalSize();
                    final ArrayList<VelreViaDefines.SWifiAp> lstHiWifi = new ArrayList<VelreViaDefines.SWifiAp>();
                    final ArrayList<String> lstApName = new ArrayList<String>();
                    final ArrayList<Byte> lstRSSILevel = new ArrayList<Byte>();
                    final ArrayList<String> lstSignalPercent = new ArrayList<String>();
                    String strSSID;
                    // A positive count and at least 40 bytes are required: the 4-byte count plus
                    // one 36-byte record. A 40-byte reply therefore yields at most one AP.
                    if (cnt > 0 && data.length >= 40) {
                        // Record i starts at 4 + i*size. Its first 32 bytes are the SSID, followed
                        // by the mode, enctype, signal and status bytes at offsets 32 to 35.
                        int pos = 4;
                        for (int i = 0; i < cnt; i++) {
                            // Parsing stops at the first record whose 36 read bytes would run past
                            // the reply, so a count larger than the data is cut to the records
                            // that fit. For example, with count 3 and 40 bytes, record 0 reads
                            // bytes 4 to 39, and record 1 is read only if 4 + size + 36 is at most
                            // 40.
                            if (i * size + pos + 36 > data.length) {
                                break;
                            }
                            byte[] w_bty_ssid = new byte[32];
                            System.arraycopy(data, i * size + pos, w_bty_ssid, 0, 32);
                            byte w_mode = data[i * size + pos + 32];
                            byte w_enctype = data[i * size + pos + 33];
                            byte w_signal = data[i * size + pos + 34];
                            byte w_status = data[i * size + pos + 35];
                            strSSID = CommonUtils.getStrFromByteArray(w_bty_ssid);

                            // A repeated SSID keeps only its first record, so all four temporary
                            // lists grow together and stay index-aligned.
                            if (! lstApName.contains(strSSID)) {
                                VelreViaDefines.SWifiAp thisWifi =  new VelreViaDefines.SWifiAp(w_bty_ssid, w_mode, w_enctype, w_signal, w_status);
                                lstHiWifi.add(thisWifi);
                                lstApName.add(strSSID);

                                // This is a level from 0 to 3 taken from the raw signal byte;
                                // camera rows display the percent text, not this level.
                                Byte bRSSILv = (byte)WifiManager.calculateSignalLevel(w_signal, 4);
                                lstRSSILevel.add(bRSSILv);

                                // strSSID is reused here for the label; a Signal of 75 gives
                                // "75%".
                                strSSID = String.valueOf(thisWifi.Signal) + "%";
                                lstSignalPercent.add(strSSID);
                            }
                        }
                    }

                    // The lists, dialog and adapter are view work, so they are posted to the UI thread.
                    // This runs even when nothing was parsed, so a short reply still ends the
                    // loading logo and shows an empty list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mlstHiWifi.clear();
                            mlstApName.clear();
                            mlstRSSILevel.clear();
                            mlstSignalPercent.clear();
                            mlstHiWifi.addAll(lstHiWifi);
                            mlstApName.addAll(lstApName);
                            mlstRSSILevel.addAll(lstRSSILevel);
                            mlstSignalPercent.addAll(lstSignalPercent);
                            mDialog.endLoadingLogo();
                            mAdapter.notifyDataSetChanged();
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };

    public class APListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public APListAdapter(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return mlstApName.size();
        }

        @Override
        public Object getItem(int position) {
            return mlstApName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({ "InflateParams", "ViewHolder" }) 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder_APList holder;
            // Rows are inflated once and reused, and the holder stored as the tag saves repeated
            // view lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_aplist, parent, false);
                holder = new ViewHolder_APList();
                holder.txtName = (TextView)convertView.findViewById(R.id.txtName_item_aplist);
                holder.imgSignal = (ImageView)convertView.findViewById(R.id.imgSignal_item_aplist);
                holder.txtSignal = (TextView)convertView.findViewById(R.id.txtSignal_item_aplist);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_APList)convertView.getTag();
            }

            String info_name = mlstApName.get(position);
            holder.txtName.setText(info_name);

            // Camera mode shows percent text and hides the icon; phone mode does the reverse,
            // choosing one of four icons by level.
            if (mblnModeHiCamSearch) {
                String strSignal = mlstSignalPercent.get(position);
                holder.imgSignal.setVisibility(View.GONE);
                holder.txtSignal.setVisibility(View.VISIBLE);
                holder.txtSignal.setText(strSignal);
            } else {
                byte bRSSILv = mlstRSSILevel.get(position);
                holder.imgSignal.setVisibility(View.VISIBLE);
                holder.txtSignal.setVisibility(View.GONE);
                // calculateSignalLevel with 4 levels yields only 0 to 3, so the four cases cover
                // every value.
                switch (bRSSILv) {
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

            return convertView;
        }

        class ViewHolder_APList {
            TextView txtName;
            ImageView imgSignal;
            TextView txtSignal;
        }
    }

    /**
     * Appends each distinct SSID from the phone's scan results with a level from 0 to 3 to the
     * given lists. Nothing is added when Wi-Fi is off or there are no results.
     */
    private void getSKIOTWifiList(ArrayList<String> lstName, ArrayList<Byte> lstRSSILv) {
        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        
        if (wifiManager.isWifiEnabled()) {
            wifiManager.startScan();
            
            // getScanResults returns the latest results the system already holds, so the scan just
            // started may only show on a later refresh.
            List<ScanResult> wlist = wifiManager.getScanResults();
            if (wlist.size() > 0) {
                Byte bRSSILv;

                for (ScanResult sr: wlist) {
                    // Several results can share one SSID, one per access point; only the first
                    // one's level is kept.
                    if (! lstName.contains(sr.SSID)) {
                        lstName.add(sr.SSID);

                        bRSSILv = (byte)WifiManager.calculateSignalLevel(sr.level, 4);
                        lstRSSILv.add(bRSSILv);
                    }
                }
            }
        }
    }
}
