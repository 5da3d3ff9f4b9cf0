/*
 * Shows one alarm box's cameras, enabled sensors, relays, disabled sensors and repeaters in a
 * five-group expandable list, and lets the user arm or disarm its four areas, delete items and
 * open the setting, history and camera screens. Each onResume connects through the CSTBNetClient
 * singleton with onRecv and onStatus; onConnectComplete refreshes mDevice from the node's device
 * list and asks the box for its accessories and repeaters. onRecv merges each reply into mDevice's
 * sensor, relay and camera arrays, then the updateComponent methods rebuild the adapter's lists
 * and notifyDataSetChanged redraws them. mDevice is the working copy that button handlers change
 * at once, while mDevice_org is the last snapshot taken from the box and is used to match and
 * compare incoming packets. onPause disconnects, so every return to the screen runs the whole
 * connect flow again.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.iotmhomeplusdev.hicamplay.ActivityUserHicameraUseLiveScreen;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.SQLDeviceLocal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Screen for one box; the caller passes the device, the node and its kind as the intent extras
 * DEVICE, NODE and KIND, and a result of -77 or lower asks the caller to close as well.
 */
public class ActivityUserHGBoxWAConfigExpandList extends Activity {
	//views
	private ExpandableListView listviewHGBWA;
	private TextView txtName;
	/**
	 * btnRelay1 toggles every area at once; btnRelay2 to btnRelay5 toggle areas 1 to 4, which
	 * match bits 1, 2, 4 and 8 of hgboxwa_armstatus and hgboxwa_in_alarm. txtRelay2 to txtRelay5
	 * show the four area names.
	 */
	private Button btnRelay1, btnRelay2, btnRelay3, btnRelay4, btnRelay5;
	private TextView txtRelay2, txtRelay3, txtRelay4, txtRelay5;
		
	//menu
	private int mintPosition_menu;
	/**
	 * Target picked in the context menu and held until the confirm dialog's delete button runs
	 * onDialogClick_delacc; mblnIsRelay_menu chooses whether the relay or the sensor array is
	 * searched.
	 */
	private byte[] accessory_id_menu, company_id_menu;
	private boolean mblnIsRelay_menu;
	
	//data
	public static final String TAG = "ActivityUserHGBoxWAConfigExpandList";
	/**
	 * mDevice is changed at once by the buttons, before the box confirms anything; mDevice_org is
	 * replaced after each accepted setting packet or deletion and is the identity that incoming
	 * packets must match through box_mac, mac and device_id.
	 */
	CSTBDeviceInfo mDevice_org, mDevice;
	
	/**
	 * mintNodeKind chooses the device list read from the node: 1 lstLocalDevice, 2
	 * lstServerDevice, 3 lstExternalDevice; 0 means no connection, in which case onCreate fills
	 * sample rows and the send helpers that check the kind send nothing.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	/**
	 * User type taken from the node for the current kind; only the value 1 enables add, setup, the
	 * context menu, the relay settings screen and the repeater group.
	 */
	private byte mbRight;
	
	/**
	 * While true and the unlock debug flag is off, updateComponent_accessory leaves the relay
	 * whose accessory id reads "2" out of the relay list.
	 */
	private boolean mblnIsNHiddenR2 = true;

	/**
	 * Camera chosen for deletion; onDialogClick_delcam clears its mac from the box's camera id
	 * list.
	 */
	private CSTBDeviceInfo mDeviceCam_menu;
	private CSTBDeviceInfo mDeviceRep_menu;

	private HGBoxWAAdapter mAdapter;
	
	//screen setting
	private int oldOrientation = -1;

	private SQLDeviceLocal mSQLDeviceLocal;
	
	private DialogUtils mDialog;
	private CSTBLocalClient mClientLocal;
	
	/**
	 * Read from the intent extras FORCEMODE and CAMERA_ID; when both are nonzero at the first
	 * completed connection, the screen jumps straight to that camera's live view and both are
	 * reset to 0 so later reconnects do not jump again.
	 */
	private int mintIsNotifyIn;
	private long mlngNotifyCameraMac;

	/**
	 * Set in onStart and cleared by onActivityResult; if onStart finds it still true, the screen
	 * was brought back without a sub page reporting a result, so it closes with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	
	private Receive_Foreground mRecNotify;

	/**
	 * Retry helper started by onConnectFail; while it is not null, a further failure is treated as
	 * final and shown to the user.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	
	/**
	 * Set after a sub page returns an edited device, so the next onConnectComplete keeps that edit
	 * instead of reloading the node's copy; the _Rep433 flag also keeps the repeater list instead
	 * of clearing and re-requesting it. Each flag is consumed by one connection.
	 */
	private boolean mblnIsSkipUpdateDev, mblnIsSkipUpdateDev_Rep433;
	
	//net client callback
	CSTBNetClient.OnRecviceListener onRecv=new CSTBNetClient.OnRecviceListener()
	{
		// Every packet is filtered by kind first, then dispatched on baRecv[1] and baRecv[2];
		// packets for other boxes fall through each branch without effect.
		@Override
		public void onRecv(byte[] baRecv,CSTBNetServiceMember.InfoData nodeData,int kindType,int server_no) {
			//if not our data, exit!
			if(kindType!=mintNodeKind){
				return;
			}
			
			//from wifi must include nodeData
			if( kindType==1 && nodeData==null ){
				return;
			}

			//from external must include nodeData
			if( kindType==3 && nodeData==null ){
				return;
			}
			
			switch( baRecv[1] ){
			case 0:{
				switch( baRecv[2] ){
				// Both codes carry the box's full setting. The new package is compared with the
				// old snapshot before the snapshot is replaced, so blnNeedFresh is true only when
				// something really changed.
				case 28:
				case 66:{
					CSTBCore idata=new CSTBCore( baRecv );
					CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting idev=new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
					idev.Byte256ToPkg(idata.data);
					if( mDevice_org.equals(idev.identify) ){
						boolean blnNeedFresh=false;
						
						CSTBDeviceInfo iPkg=new CSTBDeviceInfo((short)0);
						iPkg.importPKG(idev);
						if( ! iPkg.compare(mDevice_org,idev.identify.device_type) ){
							blnNeedFresh=true;
						}

						// While the arm and disarm loading logo is up, code 28 keeps the buttons
						// as the user just set them until the logo's timeout redraws them, whereas
						// code 66 ends the logo at once and lets the refresh run.
						if( mDialog.isLoadingLogoAlive() ){
							if( onDialogTimeout_updateGuard.equals(mDialog.getOnTimeOutListener()) ){
								if( baRecv[2]==28 ){
									blnNeedFresh=false;
								}
								else{
									mDialog.endLoadingLogo();
								}
							}
						}

						// The device data is always imported and the snapshot refreshed, even when
						// the screen is not redrawn, so later comparisons use the latest values.
						mDevice.importPKG(idev);
						mDevice_org=mDevice.copy();
						if( blnNeedFresh ){
							updateComponent_base();
							updateComponent_camera();
							
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
				
				case 126:{
					// Only on a server connection: a result of 1 for this node's mac ends the
					// loading logo and shows error 4, and dismissing that dialog closes the screen
					// through onDialogClick_exit.
					if( mintNodeKind == 2 ){
						CSTBCore idata=new CSTBCore( baRecv );
						CSTBCore.ResultBack idev=new CSTBCore.ResultBack();
						idev.Byte256ToPkg(idata.data);
						
						if( idev.result == 1 && idev.mac == mNodeData.mac ){
							mDialog.endLoadingLogo();
							mDialog.setOnClickListener_Negative(onDialogClick_exit);
							mDialog.setOnClickListener_Positive(null);
							mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
									ErrorCodeUtils.getErrCodeDesc(getApplicationContext(),4));
						}
					}
				}
				break;
				
				case 118:{
					CSTBCore idata=new CSTBCore( baRecv );
					CSTBCore.DeviceOnlineStatus idev=new CSTBCore.DeviceOnlineStatus();
					idev.Byte256ToPkg(idata.data);
					
					// Fires only when the report says offline for this exact box, matched on both
					// box_mac and kit mac; the user gets the same error 4 alert that closes the
					// screen.
					if( idev.is_online == 0 && mDevice.box_mac == idev.identify.box_mac
							&& mDevice.mac == idev.identify.kit_mac ){
						mDialog.endLoadingLogo();
						mDialog.setOnClickListener_Negative(onDialogClick_exit);
						mDialog.setOnClickListener_Positive(null);
						mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
								ErrorCodeUtils.getErrCodeDesc(getApplicationContext(),4));
					}
				}
				break;
				}
				break;
			}
			
			case 3:{
				switch(baRecv[2]){
				case 1:{
					CSTBCore idata=new CSTBCore( baRecv );
					CSTBCore.HGBoxWithWirelessAccessoryEventNotify idev=new CSTBCore.HGBoxWithWirelessAccessoryEventNotify();
					idev.Byte256ToPkg(idata.data);
					
					// An event for this box only redraws while the arm or disarm loading logo is
					// showing: it ends that logo early instead of waiting the full 6 s. No data is
					// imported here, so the redraw uses mDevice as it already stands.
					if( mDevice.equals(idev.device) ){
						boolean blnNeedRefresh=false;
						switch( idev.notify_type ){
						case -128:
						case -112:
						case 32:
						case 48:
						case 65:
						case 66:
						case 67:
						case 68:
							blnNeedRefresh=true;
							break;
						}
						
						if( blnNeedRefresh ){
							if( mDialog.isLoadingLogoAlive() ){
								if( onDialogTimeout_updateGuard.equals(mDialog.getOnTimeOutListener()) ){
									mDialog.endLoadingLogo();
									updateComponent_base();
									updateComponent_camera();
									
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
				break;
				
				case 8:
				case 13:{
					// The same payload is parsed as both a sensor and a relay; accessory_type 2
					// marks it as a relay, and only the matching parse is stored.
					CSTBCore idata=new CSTBCore( baRecv );
					boolean blnIsRelay=false;
					CSTBCore.DeviceWirelessSensorAccessory idev_sensor=new CSTBCore.DeviceWirelessSensorAccessory();
					CSTBCore.DeviceWirelessRelayAccessory idev_relay=new CSTBCore.DeviceWirelessRelayAccessory();
					idev_sensor.Byte256ToPkg(idata.data);
					idev_relay.Byte256ToPkg(idata.data);
					
					switch( idev_sensor.accessory_type ){
					case 2:
						blnIsRelay=true;
						break;
					}
					
					if( idev_sensor.identify_parent.box_mac==mDevice_org.box_mac
							&& idev_sensor.identify_parent.kit_mac==mDevice_org.mac
							&& idev_sensor.identify_parent.device_id==mDevice_org.device_id ){
						//an empty first accessory means the list was reset
						boolean blnIsNeedReSendCmd=false;
						// A code-13 packet whose first entry has no 0, type 0 and an id reading
						// "0" or empty is taken as a list reset: both arrays are cleared so the
						// entries that follow land as new.
						if( baRecv[2]==13 && idev_sensor.no==0 && idev_sensor.accessory_type==0 ){
							String strCID=CommonUtils.getStrFromByteArray(idev_sensor.accessory_id);
							if( "0".equals(strCID) || strCID.equals("") ){
								blnIsNeedReSendCmd=true;
							}
						}
						
						if( blnIsNeedReSendCmd ){
							Arrays.fill(mDevice.devHGBoxWA.hgboxwa_sensors,null);
							Arrays.fill(mDevice.devHGBoxWA.hgboxwa_relays,null);
							
							updateComponent_accessory();
							mAdapter.notifyDataSetChanged();
						}
						else{
							boolean blnIsChanged=false;
							if( blnIsRelay ){
								// Upsert by accessory id: the loop replaces a matching entry with
								// a copy only when its content differs, and remembers the first
								// free slot on the way. A new id goes into that slot; for example,
								// relays [A, null, B, null] plus a new C gives [A, C, B, null].
								// When no slot is free, the new entry is dropped.
								int empty_no=-1;
								boolean blnIsNew=true;
								String target_accid=CommonUtils.getStrFromByteArray(idev_relay.accessory_id),this_accid=null;
								for(int i=0;i<mDevice.devHGBoxWA.hgboxwa_relays.length;i++){
									if( mDevice.devHGBoxWA.hgboxwa_relays[i] == null ){
										if( empty_no < 0 ){
											empty_no = i;
										}
									}
									else{
										this_accid = CommonUtils.getStrFromByteArray( mDevice.devHGBoxWA.hgboxwa_relays[i].accessory_id );
										if( target_accid.equals(this_accid) ){
											if( ! idev_relay.compare(mDevice.devHGBoxWA.hgboxwa_relays[i]) ){
												mDevice.devHGBoxWA.hgboxwa_relays[i]=idev_relay.copy();
												blnIsChanged=true;
											}
											blnIsNew=false;
											break;
										}
									}
								}
								
								if( blnIsNew && empty_no >= 0 ){
									mDevice.devHGBoxWA.hgboxwa_relays[empty_no]=idev_relay.copy();
									blnIsChanged=true;
								}
							}
							else{
								int empty_no=-1;
								boolean blnIsNew=true;
								String target_accid=CommonUtils.getStrFromByteArray(idev_sensor.accessory_id),this_accid=null;
								for(int i=0;i<mDevice.devHGBoxWA.hgboxwa_sensors.length;i++){
									if( mDevice.devHGBoxWA.hgboxwa_sensors[i] == null ){
										if( empty_no < 0 ){
											empty_no = i;
										}
									}
									else{
										this_accid = CommonUtils.getStrFromByteArray( mDevice.devHGBoxWA.hgboxwa_sensors[i].accessory_id );
										if( target_accid.equals(this_accid) ){
											if( ! idev_sensor.compare(mDevice.devHGBoxWA.hgboxwa_sensors[i]) ){
												mDevice.devHGBoxWA.hgboxwa_sensors[i]=idev_sensor.copy();
												blnIsChanged=true;
											}
											blnIsNew=false;
											break;
										}
									}
								}
								
								if( blnIsNew && empty_no >= 0 ){
									mDevice.devHGBoxWA.hgboxwa_sensors[empty_no]=idev_sensor.copy();
									blnIsChanged=true;
								}
							}
							
							// Only real changes trigger a rebuild, and the net client's cached
							// device info is updated too; mDevice_org is left as it was on this
							// path.
							if( blnIsChanged ){
								updateComponent_accessory();
								mAdapter.notifyDataSetChanged();
								CSTBNetClient.getInstance().updateNodeDeviceInfo(mDevice);
							}
						}
					}
				}
				break;
				
				case 22:{
					CSTBCore idata=new CSTBCore( baRecv );
					CSTBCore.ResultBack idev_result=new CSTBCore.ResultBack();
					idev_result.Byte256ToPkg(idata.data);

					// The delete result carries a DeleteAccessoryTarget inside the ResultBack
					// data, starting at offset 0.
					CSTBCore.DeleteAccessoryTarget idev=new CSTBCore.DeleteAccessoryTarget();
					idev.ByteArrayToPkg(idev_result.data,0);
					
					if( idev.device.box_mac==mDevice_org.box_mac
							&& idev.device.kit_mac==mDevice_org.mac && idev.device.device_id==mDevice_org.device_id ){
						boolean blnIsFinish=false;
						
						String target_accid=CommonUtils.getStrFromByteArray(idev.accessory_id),this_accid="";
						// Relays are searched first and sensors only if no relay matched; when
						// onDialogClick_delacc has already removed the entry locally, nothing
						// matches here and nothing changes.
						if( !blnIsFinish ){
							for(int i=0;i<mDevice.devHGBoxWA.hgboxwa_relays.length;i++){
								if( mDevice.devHGBoxWA.hgboxwa_relays[i]==null ){
									continue;
								}
								
								this_accid = CommonUtils.getStrFromByteArray( mDevice.devHGBoxWA.hgboxwa_relays[i].accessory_id );
								if( target_accid.equals(this_accid) ){
									blnIsFinish=true;
									
									mDevice.devHGBoxWA.hgboxwa_relays[i]=null;
									break;
								}
							}

							if( blnIsFinish ){
								//compact the remaining relays
								int count=0;
								CSTBCore.DeviceWirelessRelayAccessory modify_relays[]=new CSTBCore.DeviceWirelessRelayAccessory[mDevice.devHGBoxWA.hgboxwa_relays.length];
								Arrays.fill(modify_relays,null);
								for(CSTBCore.DeviceWirelessRelayAccessory dw:mDevice.devHGBoxWA.hgboxwa_relays){
									if( dw==null ){
										continue;
									}
									
									this_accid=CommonUtils.getStrFromByteArray(dw.accessory_id);
									if( this_accid.equals("") ){
										continue;
									}

									modify_relays[count++] = dw;
								}
								
								mDevice.devHGBoxWA.hgboxwa_relays=modify_relays;
							}
						}
						
						if( !blnIsFinish ){
							for(int i=0;i<mDevice.devHGBoxWA.hgboxwa_sensors.length;i++){
								if( mDevice.devHGBoxWA.hgboxwa_sensors[i]==null ){
									continue;
								}
								
								this_accid = CommonUtils.getStrFromByteArray( mDevice.devHGBoxWA.hgboxwa_sensors[i].accessory_id );
								if( target_accid.equals(this_accid) ){
									blnIsFinish=true;
									
									mDevice.devHGBoxWA.hgboxwa_sensors[i]=null;
									break;
								}
							}

							if( blnIsFinish ){
								//compact the remaining sensors
								int count=0;
								CSTBCore.DeviceWirelessSensorAccessory modify_sensors[]=new CSTBCore.DeviceWirelessSensorAccessory[mDevice.devHGBoxWA.hgboxwa_sensors.length];
								Arrays.fill(modify_sensors,null);
								for(CSTBCore.DeviceWirelessSensorAccessory dw:mDevice.devHGBoxWA.hgboxwa_sensors){
									if( dw==null ){
										continue;
									}
									
									this_accid=CommonUtils.getStrFromByteArray(dw.accessory_id);
									if( this_accid.equals("") ){
										continue;
									}

									modify_sensors[count++] = dw;
								}
								
								mDevice.devHGBoxWA.hgboxwa_sensors=modify_sensors;
							}
						}
							
						// A confirmed deletion also becomes the new snapshot.
						if( blnIsFinish ){
							mDevice_org=mDevice.copy();
							
							updateComponent_accessory();
							mAdapter.notifyDataSetChanged();
						}
					}
					
				}
				break;
				
				case 40:{
					CSTBCore idata=new CSTBCore( baRecv );
					CSTBCore.RepeaterInHGBox idev=new CSTBCore.RepeaterInHGBox();
					idev.Byte256ToPkg(idata.data);
					
					// Repeater report for this box: each nonzero kit_mac not yet in the list is
					// added, with its name from the parallel repeater_name array at the same
					// index. The online state is then refreshed through mhandler message 1, and
					// duplicate macs are skipped.
					if( idev.identify.kit_mac==mDevice.mac ){
						for(int i=0;i<idev.identify_repeater.length;i++){
							CSTBCore.KitDeviceIdentify idev_target=idev.identify_repeater[i];
							if( idev_target.kit_mac==0 ){
								continue;
							}
							
							boolean isExist=false;
							for(CSTBDeviceInfo info:mAdapter.mlstRepeater){
								if( info.mac == idev_target.kit_mac ){
									isExist=true;
									break;
								}
							}

							if( !isExist ){
								CSTBDeviceInfo iPkg_new=new CSTBDeviceInfo((short)0);
								iPkg_new.importPKG(idev_target);
								iPkg_new.name=CommonUtils.getStrFromByteArray(idev.repeater_name[i]);
								mAdapter.mlstRepeater.add(iPkg_new);
							}
						}
						
						mhandler.sendEmptyMessage(1);
					}
				}
				break;
				}
				break;
			}
			}
		}
		
		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
		}
	};
	
	CSTBNetClient.OnStatusListener onStatus=new CSTBNetClient.OnStatusListener() {
		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}
		
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData,int kindType) {
			// Failures of other nodes or kinds are ignored.
			if(nodeData==null || nodeData.mac!=mNodeData.mac || mintNodeKind!=kindType){
				return ;
			}

			// The first failure starts an ErrorMessageDelayHandler retry behind a loading logo. A
			// failure while that helper is set is marked by adding 10000, and the code shows the
			// alert with the original number and closes the screen on dismiss. For example, error
			// 5 with mErrorUse null starts a retry; a second error 5 becomes 10005 and shows the
			// text for 5.
			if( mErrorUse!=null ){
				errorType+=1000*10;
			}
			
			//error already retried, code>=10000
			if( errorType>=1000*10 ){
				mDialog.endLoadingLogo();
				errorType-=1000*10;
				
				mDialog.setOnClickListener_Negative(onDialogClick_exit);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
						ErrorCodeUtils.getErrCodeDesc(getApplicationContext(),errorType));
			}
			else{
				// A new retry starts only when none is running; the loading logo is shown without
				// a timeout listener.
				if( mErrorUse==null || !mErrorUse.isAlive() ){
					if( ! mDialog.isLoadingLogoAlive() ){
						mDialog.setOnTimeOutListener(null);
						mDialog.showLoadingLogo();
					}

					long[] lngaDev=new long[1];
					lngaDev[0]=mDevice.mac;
					mErrorUse=new ErrorMessageDelayHandler(ActivityUserHGBoxWAConfigExpandList.this,errorType,mNodeData,mintNodeKind,lngaDev,onRecv,onStatus);
					mErrorUse.start();
				}
			}
		}
		
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData,int kindType) {
			if(nodeData==null){
				return ;
			}
			
			mErrorUse=null;
			
			mDialog.endLoadingLogo();
			
			mNodeData = nodeData;
			mintNodeKind = kindType;
			
			ArrayList<CSTBDeviceInfo> listD = null;
			if( mintNodeKind == 1 ){
				listD = mNodeData.lstLocalDevice;
			}
			else{
				if( mintNodeKind == 3 ){
					listD = mNodeData.lstExternalDevice;
				}
				else{
					if( mintNodeKind == 2 ){
						listD = mNodeData.lstServerDevice;
					}
				}
			}

			// The device is reloaded from the node's list only when no sub page has just handed
			// back an edited copy; matching uses box_mac, mac and device_id.
			if( !mblnIsSkipUpdateDev ){
				if(listD!=null){
					for(CSTBDeviceInfo dev:listD){
						if(dev.box_mac==mDevice.box_mac&&dev.mac==mDevice.mac&&dev.device_id==mDevice.device_id){
							mDevice.importData(dev);
							
							mDevice_org=mDevice.copy();
							break;
						}
					}
				}
			}
			else{
				mblnIsSkipUpdateDev=false;
			}
			
			// Only connection types 2 and 3 can be used on this screen; any other type shows an
			// error that closes it.
			int connectType = CSTBNetClient.getInstance().getConnectType();
			if( connectType != 2 && connectType != 3 ){
				mDialog.setOnClickListener_Negative(onDialogClick_exit);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
						getString(R.string.dialog_content_errormode));
			}
			else{
				if( mintNodeKind == 2 ){
					// A server node that is not yet authorised gets a connect-to-box request
					// before the accessory request.
					if( ! mNodeData.isServerAuth ){
						sendServerConnectToBox(mNodeData);
					}
				}
				
				sendGetAccessory();
				
				// When opened from a camera notification, the live screen opens instead of a
				// redraw; if checkCameraAvailable rejects the camera, the screen is not redrawn on
				// this connection either.
				if( mintIsNotifyIn != 0 && mlngNotifyCameraMac != 0 ){
					long cam_id=mlngNotifyCameraMac;
					
					mintIsNotifyIn = 0;
					mlngNotifyCameraMac = 0;
					
					//check camera available
					CSTBDeviceInfo iPkg_cam=checkCameraAvailable(cam_id);
					if( iPkg_cam!=null ){
						//jump to the camera's live screen
						HiCamDataPack.getInstance().mlngIOTMac=iPkg_cam.mac;
						
						// An empty login name or password falls back to "admin" before the live
						// screen is started.
						String user,s;

						if( iPkg_cam.devOnvifCam.onvifcam_login_name.equals("") ){						
							user = "admin";
						}
						else{
							user = iPkg_cam.devOnvifCam.onvifcam_login_name;
						}
						
						if( iPkg_cam.devOnvifCam.onvifcam_login_password.equals("") ){
							s = "admin";
						}
						else{
							s = iPkg_cam.devOnvifCam.onvifcam_login_password;
						}
						
						Intent it=new Intent(ActivityUserHGBoxWAConfigExpandList.this,ActivityUserHicameraUseLiveScreen.class);
						it.putExtra("DEVICE",iPkg_cam);
						it.putExtra("NODE", mNodeData);
						it.putExtra("KIND", mintNodeKind);
						it.putExtra("HICAM_UID", iPkg_cam.devOnvifCam.onvifcam_ext_uid);
		    			it.putExtra("HICAM_USER", user);
		    			it.putExtra("HICAM_PASSWORD", s);
		    	        
		    	        startActivityForResult(it, 61);
					}
				}
				else{
					updateComponent_base();
					updateComponent_camera();
					updateComponent_accessory();
					// The repeater list is cleared and requested again unless the repeater screen
					// has just returned an edited repeater, which must not be lost.
					if( ! mblnIsSkipUpdateDev_Rep433 ){
						mAdapter.mlstRepeater.clear();
						sendGetRepeater();
					}
					else{
						mblnIsSkipUpdateDev_Rep433=false;
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}

	};
	
	//menu
	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ){    	
    	// A delete entry with item id 1 is offered only to users with mbRight 1 and only on child
    	// rows: always for cameras and repeaters, for sensors whose accessory_type is not 1, and
    	// for relays whose accessory_type is not 2.
    	if( mbRight == 1 ){
    		ExpandableListView.ExpandableListContextMenuInfo info = ( (ExpandableListView.ExpandableListContextMenuInfo) menuInfo);
    		
    		//get this position data
    		int type	= ExpandableListView.getPackedPositionType(info.packedPosition);
            int groupPos= ExpandableListView.getPackedPositionGroup(info.packedPosition);
            int childPos= ExpandableListView.getPackedPositionChild(info.packedPosition);
            
            if( type == ExpandableListView.PACKED_POSITION_TYPE_CHILD ){
            	if( groupPos == 0 ){
            		menu.setHeaderTitle("選單");
                    menu.add(0, 1, 1, "刪除");
            	}
            	else{
            		if( groupPos == 1 ){
                		CSTBCore.DeviceWirelessSensorAccessory idev=mAdapter.mlstSensor.get(childPos);
                		if( idev.accessory_type != 1 ){
		            		menu.setHeaderTitle("選單");
		                    menu.add(0, 1, 1, "刪除");
                		}
	            	}
            		else{
	            		if( groupPos == 2 ){
	                		CSTBCore.DeviceWirelessRelayAccessory idev=mAdapter.mlstRelay.get(childPos);
	                		if( idev.accessory_type != 2 ){
			            		menu.setHeaderTitle("選單");
			                    menu.add(0, 1, 1, "刪除");
	                		}
	            		}
	                	else{
		            		if( groupPos == 3 ){
		                		CSTBCore.DeviceWirelessSensorAccessory idev=mAdapter.mlstSensor_disable.get(childPos);
		                		if( idev.accessory_type != 1 ){
				            		menu.setHeaderTitle("選單");
				                    menu.add(0, 1, 1, "刪除");
		                		}
		            		}
		            		else{
		                    	if( groupPos == 4 ){
			                        menu.setHeaderTitle("選單");
			                        menu.add(0, 1, 1, "刪除");
			                    }
		            		}
	                	}
            		}
            	}
            }
    	}
    }
    
    //menu
	@Override
    public boolean onContextItemSelected( MenuItem item ){
    	// Child rows return true even when nothing is done and group rows return true; anything
    	// else returns false. Deleting cameras, sensors or relays is allowed only on a local
    	// connection (kind 1), while repeaters can be deleted on any kind. Nothing is sent until
    	// the confirm dialog's negative button, which is wired to the delete handler while the
    	// positive button does nothing.
    	boolean result = false;

    	ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
    	
    	//get menu type
    	int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        if ( type == ExpandableListView.PACKED_POSITION_TYPE_CHILD ) {
            int groupPos	= ExpandableListView.getPackedPositionGroup( info.packedPosition );
            int childPos	= ExpandableListView.getPackedPositionChild( info.packedPosition );
            
            if( mbRight != 1 ){
            	return false;
            }

            if( mAdapter == null ){
            	return false;
            }
            
        	String strMsg="";

    		//get menu selected
    		switch ( item.getItemId() ){
    		//delete
    		case 1:
    			switch( groupPos ){
    			case 0:{
    				if( mintNodeKind != 1 ){
    					Toast toast=Toast.makeText(getApplicationContext(),
	    		            	getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT);
    			    	toast.show();
    				}
    				else{
	    				mDeviceCam_menu=mAdapter.mlstCamera.get(childPos);
	    		    	
	    		    	strMsg="將刪除這個攝影機。";
	    	        	mDialog.setOnClickListener_Positive(onDialogClick_nothing);
	    	        	mDialog.setOnClickListener_Negative(onDialogClick_delcam);
	    	            mDialog.showAlertDialog(false,"刪除",strMsg);
    				}
    			}
    			break;
    			case 1:
    			case 3:{
	    			if( mintNodeKind != 1 ){
    					Toast toast=Toast.makeText(getApplicationContext(),
	    		            	getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT);
    			    	toast.show();
    				}
	    			else{
		    			CSTBCore.DeviceWirelessSensorAccessory idev;
		    			// Groups 1 and 3 share this branch; the group decides which adapter list
		    			// the child index points into.
		    			if( groupPos==1 ){
		    				idev = mAdapter.mlstSensor.get(childPos);
		    			}
		    			else{
		    				idev = mAdapter.mlstSensor_disable.get(childPos);
		    			}
		    			
		    			if( idev.accessory_type != 1 ){
			    			accessory_id_menu=idev.accessory_id;
			    			company_id_menu=idev.company_id;
			    			mblnIsRelay_menu=false;
			    			
			    	    	strMsg="將刪除這個感應器。";
			    	        mDialog.setOnClickListener_Positive(onDialogClick_nothing);
			    	        mDialog.setOnClickListener_Negative(onDialogClick_delacc);
			    	        mDialog.showAlertDialog(false,"刪除",strMsg);
		    			}
	    			}
    			}
    			break;
    			case 2:{
	    			if( mintNodeKind != 1 ){
    					Toast toast=Toast.makeText(getApplicationContext(),
	    		            	getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT);
    			    	toast.show();
    				}
	    			else{
		    			CSTBCore.DeviceWirelessRelayAccessory idev=mAdapter.mlstRelay.get(childPos);
	
		    			if( idev.accessory_type != 2 ){
			    			accessory_id_menu=idev.accessory_id;
			    			company_id_menu=idev.company_id;
			    			mblnIsRelay_menu=true;
			    			
			    	    	strMsg="將刪除這個開關。";
			    	        mDialog.setOnClickListener_Positive(onDialogClick_nothing);
			    	        mDialog.setOnClickListener_Negative(onDialogClick_delacc);
			    	        mDialog.showAlertDialog(false,"刪除",strMsg);
				    	}
    				}
    			}
    			break;
    			case 4:{
    				mDeviceRep_menu = mAdapter.mlstRepeater.get(childPos);
    				mintPosition_menu = childPos;
    				
    				strMsg="將刪除這個中繼器。";
	    	        mDialog.setOnClickListener_Positive(onDialogClick_nothing);
	    	        mDialog.setOnClickListener_Negative(onDialogClick_delrep);
	    	        mDialog.showAlertDialog(false,"刪除",strMsg);
    			}
    			break;
    			}
    			break;
    			
    		//error
    		default:
    			break;
    		}
            result = true;
        }
        else{
        	result = ( type == ExpandableListView.PACKED_POSITION_TYPE_GROUP );
        }
    	return result;
    }
    
    //menu option
    DialogInterface.OnClickListener onDialogClick_nothing=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	
	DialogInterface.OnClickListener onDialogClick_delcam = new DialogInterface.OnClickListener() {		
		@Override
		public void onClick(DialogInterface dialog, int which){	
			// The chosen camera's mac is set to 0 in place, so the other ids keep their slots; the
			// list is copied to a new array and sent as a full setting with enable_flag 128. The
			// camera group is rebuilt at once, and a 3 s loading logo without a timeout listener
			// covers the wait.
			long[] list_cam=mDevice.devHGBoxWA.hgboxwa_camera_ids;
			int i;
			for(i=0;i<list_cam.length;i++){
				if( list_cam[i] == mDeviceCam_menu.mac ){
					list_cam[i]=0;
					break;
				}
			}
			
			long[] list_cam_new=new long[list_cam.length];
			i=0;
			for(long lngMac:list_cam){
				list_cam_new[i++]=lngMac;
			}
			mDevice.devHGBoxWA.hgboxwa_camera_ids=list_cam_new;
			sendSetDeviceCommand(mDevice);

			updateComponent_camera();
			mDialog.setOnTimeOutListener(null);
			mDialog.showLoadingLogo(3*1000);

		}
	};
	
	DialogInterface.OnClickListener onDialogClick_delacc = new DialogInterface.OnClickListener() {		
		@Override
		public void onClick(DialogInterface dialog, int which){	
			// The delete command goes out first, then the entry is removed locally without waiting
			// for the box. updateComponent_accessory runs before compaction, which is fine because
			// it skips null slots and sorts them last.
			sendDelAccessory(accessory_id_menu,company_id_menu);
			
			String strAccID=CommonUtils.getStrFromByteArray(accessory_id_menu);

			String strThisID="";
			boolean blnFind=false;
			if( mblnIsRelay_menu ){
				for(int i=0;i<mDevice.devHGBoxWA.hgboxwa_relays.length;i++){
					CSTBCore.DeviceWirelessRelayAccessory idev=mDevice.devHGBoxWA.hgboxwa_relays[i];
					if( idev==null ){
						continue;
					}
					
					strThisID = CommonUtils.getStrFromByteArray(idev.accessory_id);
					if( strThisID.equals(strAccID) ){
						mDevice.devHGBoxWA.hgboxwa_relays[i]=null;
						
						updateComponent_accessory();
						mAdapter.notifyDataSetChanged();
						
						CSTBNetClient.getInstance().updateNodeDeviceInfo(mDevice);
						
						blnFind=true;
						break;
					}
				}

				if( blnFind ){
					//compact the remaining relays
					int count=0;
					CSTBCore.DeviceWirelessRelayAccessory modify_relays[]=new CSTBCore.DeviceWirelessRelayAccessory[mDevice.devHGBoxWA.hgboxwa_relays.length];
					Arrays.fill(modify_relays,null);
					for(CSTBCore.DeviceWirelessRelayAccessory dw:mDevice.devHGBoxWA.hgboxwa_relays){
						if( dw==null ){
							continue;
						}
						
						strThisID=CommonUtils.getStrFromByteArray(dw.accessory_id);
						if( strThisID.equals("") ){
							continue;
						}
	
						modify_relays[count++] = dw;
					}
					
					mDevice.devHGBoxWA.hgboxwa_relays=modify_relays;
				}
			}
			else{
				for(int i=0;i<mDevice.devHGBoxWA.hgboxwa_sensors.length;i++){
					CSTBCore.DeviceWirelessSensorAccessory idev=mDevice.devHGBoxWA.hgboxwa_sensors[i];
					if( idev==null ){
						continue;
					}
					
					strThisID = CommonUtils.getStrFromByteArray(idev.accessory_id);
					if( strThisID.equals(strAccID) ){
						mDevice.devHGBoxWA.hgboxwa_sensors[i]=null;
						
						updateComponent_accessory();
						mAdapter.notifyDataSetChanged();

						CSTBNetClient.getInstance().updateNodeDeviceInfo(mDevice);
						
						blnFind=true;
						break;
					}
				}
				
				if( blnFind ){
					//compact the remaining sensors
					int count=0;
					CSTBCore.DeviceWirelessSensorAccessory modify_sensors[]=new CSTBCore.DeviceWirelessSensorAccessory[mDevice.devHGBoxWA.hgboxwa_sensors.length];
					Arrays.fill(modify_sensors,null);
					for(CSTBCore.DeviceWirelessSensorAccessory dw:mDevice.devHGBoxWA.hgboxwa_sensors){
						if( dw==null ){
							continue;
						}
						
						strThisID=CommonUtils.getStrFromByteArray(dw.accessory_id);
						if( strThisID.equals("") ){
							continue;
						}
	
						modify_sensors[count++] = dw;
					}
					
					mDevice.devHGBoxWA.hgboxwa_sensors=modify_sensors;
				}
			}
		}
	};
	
	DialogInterface.OnClickListener onDialogClick_delrep=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The repeater's name is taken from its pack in the net client's device list, padded
			// or cut to 16 bytes. When the repeater is found there, command 35 goes to the
			// repeater's own node first, then command 31 goes to this box's node. The row is
			// removed locally without waiting for a reply.
			byte[] baRepName = new byte[16];
			
			CSTBCore.KitDeviceIdentify identify_rep = new CSTBCore.KitDeviceIdentify();
			mDeviceRep_menu.exportPKG(identify_rep);
			
			ArrayList<CSTBDevicePack> lstDevPack = CSTBNetClient.getInstance().getNodeDeviceList();
			for( CSTBDevicePack iPack : lstDevPack ){
				if( iPack.equals(mDeviceRep_menu) ){
					baRepName = Arrays.copyOf(iPack.mDevice.name.getBytes(), 16);
					iPack.mDevice.exportPKG(identify_rep);
					
					//tell the repeater itself first
					CSTBCore icmd = new CSTBCore();
					icmd.interface_type = 3;
					icmd.command_type = 35;

					CSTBCore.HGB433RepeaterAction idev = new CSTBCore.HGB433RepeaterAction();
					mDevice.exportPKG(idev.identify_hgb);
					idev.identify_433Rep = identify_rep;
					idev.action = icmd.command_type;
					idev.repeater_name = baRepName;

					idev.data_size = 0;
					icmd.data = idev.PkgToByte256();
						
					icmd.data_size = (byte) 237;

					CSTBNetClient mClient=CSTBNetClient.getInstance();
					mClient.sendData( icmd.toByteArray(), iPack.mNodeData, iPack.mKindType );
					break;
				}
			}

			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 3;
			icmd.command_type = 31;

			CSTBCore.HGB433RepeaterAction idev = new CSTBCore.HGB433RepeaterAction();
			mDevice.exportPKG(idev.identify_hgb);
			idev.identify_433Rep = identify_rep;
			idev.action = icmd.command_type;
			idev.repeater_name = baRepName;

			idev.data_size = 0;
			icmd.data = idev.PkgToByte256();
				
			icmd.data_size = (byte) 237;

			CSTBNetClient mClient=CSTBNetClient.getInstance();
			mClient.sendData( icmd.toByteArray(), mNodeData, mintNodeKind );
			
			mAdapter.mlstRepeater.remove(mintPosition_menu);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	DialogInterface.OnClickListener onDialogClick_exit=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// -77 tells the caller to close too; onActivityResult in this screen passes on any
			// code of -77 or lower the same way.
			setResult(-77);
    		finish();
		}
	};
	
	/**
	 * Used as the timeout of the 6 s logo shown after arm or disarm: when no confirming packet
	 * ends it sooner, the buttons and lists are redrawn from mDevice as it then stands.
	 */
	DialogUtils.OnDialogTimeOut onDialogTimeout_updateGuard=new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			updateComponent_base();
			updateComponent_camera();
			mAdapter.notifyDataSetChanged();
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 0 shows a disconnect alert whose button only closes the dialog; message 1
			// comes from the repeater report in onRecv and refreshes the repeaters' online state.
			switch( msg.what ){
			case 0:
				mDialog.endLoadingLogo();
				mDialog.setOnClickListener_Negative(onDialogClick_nothing);
				mDialog.setOnClickListener_Neutral(null);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message),
						getString(R.string.dialog_content_disconnect));
				break;
			case 1:
				updateComponent_repeater();
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hgboxwa_config_expandlist);
		LogCollect.d(TAG, "onCreate");
		
		//get classes accept from other activity
		mintIsNotifyIn=getIntent().getIntExtra("FORCEMODE", 0);
		mlngNotifyCameraMac=getIntent().getLongExtra("CAMERA_ID", 0);
		mNodeData = (CSTBNetServiceMember.InfoData) getIntent().getSerializableExtra("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND",0);
        
        //data prepare
		mDevice = (CSTBDeviceInfo)getIntent().getSerializableExtra("DEVICE");
		if( mDevice == null ){
			// Without a DEVICE extra a blank device of type 310 is used, so mDevice and its
			// accessory arrays are never null afterwards.
			mDevice = new CSTBDeviceInfo( (short)310 );
		}
		mDevice_org=mDevice.copy();

		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this,mDevice);
		
		mClientLocal = new CSTBLocalClient(getApplicationContext());
		mSQLDeviceLocal = new SQLDeviceLocal(this);
		
		mRecNotify.setShortNotifyIfMask(true);
		mblnNeedReturnToMainPage=false;

		//init components from the layout
		listviewHGBWA = (ExpandableListView) findViewById(R.id.expandlistDevice_user_hgboxwa_config_expandlist);
		txtName=(TextView) findViewById(R.id.txtDeviceName_user_hgboxwa_config_expandlist);

		btnRelay1 = (Button) findViewById(R.id.btnRelay1_user_hgboxwa_config_expandlist);
		btnRelay2 = (Button) findViewById(R.id.btnRelay2_user_hgboxwa_config_expandlist);
		btnRelay3 = (Button) findViewById(R.id.btnRelay3_user_hgboxwa_config_expandlist);
		btnRelay4 = (Button) findViewById(R.id.btnRelay4_user_hgboxwa_config_expandlist);
		btnRelay5 = (Button) findViewById(R.id.btnRelay5_user_hgboxwa_config_expandlist);

		txtRelay2 = (TextView) findViewById(R.id.txtRelay2_user_hgboxwa_config_expandlist);
		txtRelay3 = (TextView) findViewById(R.id.txtRelay3_user_hgboxwa_config_expandlist);
		txtRelay4 = (TextView) findViewById(R.id.txtRelay4_user_hgboxwa_config_expandlist);
		txtRelay5 = (TextView) findViewById(R.id.txtRelay5_user_hgboxwa_config_expandlist);
		
		ImageView imgAdd = (ImageView) findViewById(R.id.imgAdd_user_hgboxwa_config_expandlist);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_hgboxwa_config_expandlist);
		ImageView imgHome = (ImageView) findViewById(R.id.imgTool2_user_hgboxwa_config_expandlist);
		ImageView imgHistory = (ImageView) findViewById(R.id.imgHistory_user_hgboxwa_config_expandlist);
		ImageView imgSetup = (ImageView) findViewById(R.id.imgTool3_user_hgboxwa_config_expandlist);

		//prepare data 4 expand list
		ArrayList<CSTBDeviceInfo> lstCamera=new ArrayList<CSTBDeviceInfo>();
		ArrayList<CSTBDeviceInfo> lstRepeater=new ArrayList<CSTBDeviceInfo>();
		ArrayList<CSTBCore.DeviceWirelessSensorAccessory> lstSensor=new ArrayList<CSTBCore.DeviceWirelessSensorAccessory>();
		ArrayList<CSTBCore.DeviceWirelessRelayAccessory> lstRelay=new ArrayList<CSTBCore.DeviceWirelessRelayAccessory>();
		ArrayList<CSTBCore.DeviceWirelessSensorAccessory> lstSensor_disable=new ArrayList<CSTBCore.DeviceWirelessSensorAccessory>();
		
		mAdapter = new HGBoxWAAdapter(ActivityUserHGBoxWAConfigExpandList.this, lstCamera, lstRepeater, lstSensor, lstRelay, lstSensor_disable);

		//update data
		if( mintNodeKind == 0 ){
			//no connection: fill with sample items
			lstCamera.add(new CSTBDeviceInfo( (short)19 ) );
			lstRepeater.add(new CSTBDeviceInfo( (short)315 ) );
			
			lstSensor.add(new CSTBCore.DeviceWirelessSensorAccessory());
			lstSensor.add(new CSTBCore.DeviceWirelessSensorAccessory());
			
			lstRelay.add(new CSTBCore.DeviceWirelessRelayAccessory());

			//update text
			updateComponent_base();
			updateComponent_camera();
			
			updateComponent_accessory();
		}
		
		// Rights default to 0 and stay 0 for kind 0 or any unknown kind, which hides add and
		// setup.
		mbRight=0;
		switch( mintNodeKind ){
		case 1:
			mbRight = mNodeData.localUserType;
			break;
		case 2:
			mbRight = mNodeData.serverUserType;
			break;
		case 3:
			mbRight = mNodeData.externalUserType;
			break;
		}
		
		/********* Debug Mode **********/
		if( ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth ){
			mbRight = 1;
		}
		/********* Debug Mode **********/
		
		if( mbRight != 1 ){
    		imgSetup.setVisibility(View.INVISIBLE);
    		imgAdd.setVisibility(View.INVISIBLE);
    	}

		//set adapter
		listviewHGBWA.setAdapter(mAdapter);
		
		//default is expand
		listviewHGBWA.expandGroup(0);
		listviewHGBWA.expandGroup(1);
		listviewHGBWA.expandGroup(2);
		listviewHGBWA.collapseGroup(3);
		
		if(mbRight == 1){
			listviewHGBWA.expandGroup(4);
		}

		switch( mDevice.main_type ){
		// For main_type 319 the rows for areas 3 and 4 are hidden; the arm-all handler also masks
		// that model to areas 1 and 2.
		case 319:
			//this model has only two areas
			LinearLayout llayoutRelay4 = (LinearLayout) findViewById(R.id.llayoutRelay4_user_hgboxwa_config_expandlist);
			LinearLayout llayoutRelay5 = (LinearLayout) findViewById(R.id.llayoutRelay5_user_hgboxwa_config_expandlist);
			llayoutRelay4.setVisibility(View.GONE);
			llayoutRelay5.setVisibility(View.GONE);
			break;
		}

		//listener
		listviewHGBWA.setClickable(true);
		listviewHGBWA.setOnChildClickListener(onChildClick);
		listviewHGBWA.setOnCreateContextMenuListener(this);

		btnRelay1.setClickable(true);
		btnRelay1.setOnClickListener(onClick);
		btnRelay2.setClickable(true);
		btnRelay2.setOnClickListener(onClick);
		btnRelay3.setClickable(true);
		btnRelay3.setOnClickListener(onClick);
		btnRelay4.setClickable(true);
		btnRelay4.setOnClickListener(onClick);
		btnRelay5.setClickable(true);
		btnRelay5.setOnClickListener(onClick);
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);
		imgHistory.setClickable(true);
		imgHistory.setOnClickListener(onClick);
		
		// Add and setup only get listeners for mbRight 1, so for other users the hidden icons
		// cannot start anything.
		if( mbRight == 1 ){
			imgAdd.setClickable(true);
			imgAdd.setOnClickListener(onClick);
			imgSetup.setClickable(true);
			imgSetup.setOnClickListener(onClick);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mRecNotify.startReceive();
		
		if( mintNodeKind != 0 ){
			long[] lngaBoxID=new long[1];
			lngaBoxID[0]=mDevice.mac;
			
			if( mintIsNotifyIn == 2 ){
				CSTBNetClient.getInstance().connect(getApplicationContext(),mNodeData,mintNodeKind,lngaBoxID,onRecv,onStatus,1);
			}
			else{
				CSTBNetClient.getInstance().connect(getApplicationContext(),mNodeData,mintNodeKind,lngaBoxID,onRecv,onStatus);
			}
		}
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		
		//should go back to main page;
		if( mblnNeedReturnToMainPage ){
			setResult( -77 );
			finish();
		}
		
		mblnNeedReturnToMainPage = true;
		
		//clear this device's notification
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if(mDevice!=null){
			notificationManager.cancel((int)mDevice.mac);
		}
		else{
			notificationManager.cancel(1);
		}

		//check if any sensor in alarm trigger
		if( mAdapter == null ){
			return ;
		}
		// The sensor group is expanded again whenever any enabled sensor reports alarm_trigger
		// above 0.
		boolean isNeedExpand = false;
    	for( CSTBCore.DeviceWirelessSensorAccessory sr : mAdapter.mlstSensor ){
    		if( sr.alarm_trigger > 0 ){
    			isNeedExpand = true;
    			break;
    		}
    	}
    	
    	if( isNeedExpand ){
    		listviewHGBWA.expandGroup(1);
    	}
    	
		return ;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		mDialog.endLoadingLogo();
		
		if( mintNodeKind != 0 ){
			CSTBNetClient.getInstance().disconnect();
		}
		
		mRecNotify.stopReceive();
		
		if( mErrorUse != null ){
			mErrorUse.stop();
			mErrorUse = null;
		}

		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if( mClientLocal != null ){
			mClientLocal.close();
		}
		if( mSQLDeviceLocal != null ){
			mSQLDeviceLocal.close();
		}
	}
	
	//result from the sub pages
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if( resultCode <= -77 ){
			setResult( resultCode );
			finish();
		}
		else{
			mblnNeedReturnToMainPage=false;
			
			switch( requestCode ){
			// An edited device replaces both copies, and the skip flag stops the reconnect that
			// follows in onResume from overwriting it with the node's older copy.
			case 60:
			case 62:
				if( data != null && resultCode == RESULT_OK ){
					CSTBDeviceInfo info = (CSTBDeviceInfo) data.getExtras().getSerializable("DEVICE");
					mDevice = info;
					mDevice_org = mDevice.copy();
					
					mblnIsSkipUpdateDev=true;
				}
				break;
				
			case 63:
				if( data != null && resultCode == RESULT_OK ){
					CSTBDeviceInfo info = (CSTBDeviceInfo) data.getExtras().getSerializable("DEVICE");
					
					// The returned repeater is merged into the matching row, and both skip flags
					// keep the edit through the reconnect.
					for(CSTBDeviceInfo dev433:mAdapter.mlstRepeater){
						if( dev433.equals(info) ){
							dev433.importData(info);
							mblnIsSkipUpdateDev=true;
							mblnIsSkipUpdateDev_Rep433=true;
							break;
						}
					}
				}
				break;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(oldOrientation!=newConfig.orientation){
			oldOrientation=newConfig.orientation;
		}
	}
	
	//button onClick
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imgAdd_user_hgboxwa_config_expandlist:
				Intent it=new Intent(ActivityUserHGBoxWAConfigExpandList.this,ActivityUserHGBoxWASettingAddDevice.class);

				it.putExtra("DEVICE",mDevice);
				it.putExtra("NODE",mNodeData);
				it.putExtra("KIND", mintNodeKind);

				// Cameras are passed as DEV_CAM_0, DEV_CAM_1 and so on, counting only non-null
				// rows, together with the repeater macs in list order.
				if( mAdapter.mlstCamera != null && !mAdapter.mlstCamera.isEmpty() ){
					int count=0;
					String strCamName;
					for(CSTBDeviceInfo dev:mAdapter.mlstCamera){
						if( dev!=null ){
							strCamName="DEV_CAM_"+Integer.toString(count++);
							it.putExtra(strCamName, dev);
						}
					}
				}

				int dsize=mAdapter.mlstRepeater.size();
				long[] lngaRepeater433List = new long[dsize];
				int count=0;
				for( CSTBDeviceInfo iPkg : mAdapter.mlstRepeater ){
					lngaRepeater433List[count++] = iPkg.mac;
				}
				it.putExtra("LIST_REPEATER_433_MAC", lngaRepeater433List);

		    	startActivityForResult(it, 62);
				break;

			case R.id.btnRelay1_user_hgboxwa_config_expandlist:
				if( mDevice != null ){
					// Any nonzero armstatus means disarm: each armed area bit is sent separately
					// as that bit shifted left by 4, so armstatus 0b0101 sends 16 and then 64. The
					// low four bits are then cleared locally and all buttons turn gray before the
					// box confirms.
					if( mDevice.devHGBoxWA.hgboxwa_armstatus != 0 ){
						btnRelay1.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);

						short sVal=0;
						if( (mDevice.devHGBoxWA.hgboxwa_armstatus&1) != 0 ){
							sVal=16;
						}
						if( (mDevice.devHGBoxWA.hgboxwa_armstatus&2) != 0 ){
							sVal|=0x20;
						}
						if( (mDevice.devHGBoxWA.hgboxwa_armstatus&4) != 0 ){
							sVal|=0x40;
						}
						if( (mDevice.devHGBoxWA.hgboxwa_armstatus&8) != 0 ){
							sVal|=0x80;
						}

						if( (sVal&0x10) != 0 ){
							sendSetDeviceARM_UA((short)16);
						}
						if( (sVal&0x20) != 0 ){
							sendSetDeviceARM_UA((short)32);
						}
						if( (sVal&0x40) != 0 ){
							sendSetDeviceARM_UA((short)64);
						}
						if( (sVal&0x80) != 0 ){
							sendSetDeviceARM_UA((short)128);
						}

						mDevice.devHGBoxWA.hgboxwa_armstatus&=~0x0f;

						btnRelay2.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);
						btnRelay3.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);
						btnRelay4.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);
						btnRelay5.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);
						
						mDialog.setOnTimeOutListener(onDialogTimeout_updateGuard);
						mDialog.showLoadingLogo( 6*1000 );
					}
					else{
						btnRelay1.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);

						short u16Flag=0;
						
						// Arming covers every area that has at least one sensor, enabled or
						// disabled. For example, sensor areas 1 and 6 give a flag of 7, which
						// sends 1, 2 and 4. With no area at all, a toast is shown, nothing is sent
						// and no logo appears.
						for(CSTBCore.DeviceWirelessSensorAccessory iacc:mAdapter.mlstSensor){
							if( iacc != null ){
								u16Flag |= iacc.area;
							}
						}
						
						//also include disabled sensors
						for(CSTBCore.DeviceWirelessSensorAccessory iacc:mAdapter.mlstSensor_disable){
							if( iacc != null ){
								u16Flag |= iacc.area;
							}
						}
						
						if( mDevice.main_type == 319 ){
							//this model has only two areas
							u16Flag&=0x0003;
						}
						else{
							u16Flag&=0x000f;
						}
												
						if( u16Flag == 0 ){
							Toast toast=Toast.makeText(getApplicationContext(),
				            	"目前沒有有效的感應器在任何防區", Toast.LENGTH_SHORT);
							toast.show();
							break;
						}
						
						if( ( u16Flag & 1 ) != 0 ){
							sendSetDeviceARM_UA( (short)1 );
						}
						if( ( u16Flag & 2 ) != 0 ){
							sendSetDeviceARM_UA( (short)2 );
						}
						if( ( u16Flag & 4 ) != 0 ){
							sendSetDeviceARM_UA( (short)4 );
						}
						if( ( u16Flag & 8 ) != 0 ){
							sendSetDeviceARM_UA( (short)8 );
						}
						
						// The armed bits are set locally at once, and the matching area buttons
						// turn green; the 6 s guarded logo then waits for the box to confirm or
						// for the timeout redraw.
						mDevice.devHGBoxWA.hgboxwa_armstatus|=(byte)u16Flag;
						if( ( u16Flag & 1 ) != 0 ){
							btnRelay2.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);
						}
						if( ( u16Flag & 2 ) != 0 ){
							btnRelay3.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);
						}
						if( ( u16Flag & 4 ) != 0 ){
							btnRelay4.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);
						}
						if( ( u16Flag & 8 ) != 0 ){
							btnRelay5.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);
						}
						
						mDialog.setOnTimeOutListener(onDialogTimeout_updateGuard);
						mDialog.showLoadingLogo( 6*1000 );
					}
				}
				break;
				
			case R.id.btnRelay2_user_hgboxwa_config_expandlist:
				if( mDevice != null ){
					// Each area button sends its bit to arm and the bit shifted left by 4 to
					// disarm, for example 1 and 16 for area 1, and flips the local bit straight
					// away.
					if( (mDevice.devHGBoxWA.hgboxwa_armstatus&1) != 0 ){
						sendSetDeviceARM_UA((short)16);
						mDevice.devHGBoxWA.hgboxwa_armstatus&=~1;
						
						btnRelay2.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);
						
						mDialog.setOnTimeOutListener(onDialogTimeout_updateGuard);
						mDialog.showLoadingLogo( 6*1000 );
					}
					else{
						sendSetDeviceARM_UA((short)1);
						mDevice.devHGBoxWA.hgboxwa_armstatus|=1;

						btnRelay2.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);

						mDialog.setOnTimeOutListener(onDialogTimeout_updateGuard);
						mDialog.showLoadingLogo( 6*1000 );
					}
				}
				break;

			case R.id.btnRelay3_user_hgboxwa_config_expandlist:
				if( mDevice != null ){
					if( (mDevice.devHGBoxWA.hgboxwa_armstatus&2) != 0 ){
						sendSetDeviceARM_UA((short)32);
						mDevice.devHGBoxWA.hgboxwa_armstatus&=~2;
						
						btnRelay3.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);
						
						mDialog.setOnTimeOutListener(onDialogTimeout_updateGuard);
						mDialog.showLoadingLogo( 6*1000 );
					}
					else{
						sendSetDeviceARM_UA((short)2);
						mDevice.devHGBoxWA.hgboxwa_armstatus|=2;

						btnRelay3.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);

						mDialog.setOnTimeOutListener(onDialogTimeout_updateGuard);
						mDialog.showLoadingLogo( 6*1000 );
					}
				}
				break;
				
			case R.id.btnRelay4_user_hgboxwa_config_expandlist:
				if( mDevice != null ){
					if( (mDevice.devHGBoxWA.hgboxwa_armstatus&4) != 0 ){
						sendSetDeviceARM_UA((short)64);
						mDevice.devHGBoxWA.hgboxwa_armstatus&=~4;
						
						btnRelay4.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);

						mDialog.setOnTimeOutListener(onDialogTimeout_updateGuard);
						mDialog.showLoadingLogo( 6*1000 );
					}
					else{
						sendSetDeviceARM_UA((short)4);
						mDevice.devHGBoxWA.hgboxwa_armstatus|=4;

						btnRelay4.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);

						mDialog.setOnTimeOutListener(onDialogTimeout_updateGuard);
						mDialog.showLoadingLogo( 6*1000 );
					}
				}
				break;
				
			case R.id.btnRelay5_user_hgboxwa_config_expandlist:
				if( mDevice != null ){
					if( (mDevice.devHGBoxWA.hgboxwa_armstatus&8) != 0 ){
						sendSetDeviceARM_UA((short)128);
						mDevice.devHGBoxWA.hgboxwa_armstatus&=~8;
						
						btnRelay5.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);

						mDialog.setOnTimeOutListener(onDialogTimeout_updateGuard);
						mDialog.showLoadingLogo( 6*1000 );
					}
					else{
						sendSetDeviceARM_UA((short)8);
						mDevice.devHGBoxWA.hgboxwa_armstatus|=8;

						btnRelay5.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);

						mDialog.setOnTimeOutListener(onDialogTimeout_updateGuard);
						mDialog.showLoadingLogo( 6*1000 );
					}
				}
				break;

			case R.id.imgBack_user_hgboxwa_config_expandlist:
				onBackPressed();
				break;
				
			case R.id.imgTool2_user_hgboxwa_config_expandlist:
				// Clears every list but the cameras, then asks the box again. The lists refill
				// only through updateComponent_accessory, which the receive path calls when the
				// box reports a list reset or a changed accessory.
				mAdapter.mlstRelay.clear();
				mAdapter.mlstSensor.clear();
				mAdapter.mlstSensor_disable.clear();
				mAdapter.mlstRepeater.clear();
				mAdapter.notifyDataSetChanged();
				
				sendGetAccessory();
				sendGetRepeater();
				break;

			case R.id.imgHistory_user_hgboxwa_config_expandlist:
				Intent history_it=new Intent(ActivityUserHGBoxWAConfigExpandList.this,ActivityUserHGBoxWAHistory.class);
				
				history_it.putExtra("DEVICE",mDevice);
				history_it.putExtra("NODE", mNodeData);
				history_it.putExtra("KIND",mintNodeKind);
		    	
		    	startActivityForResult(history_it, 59);
				break;
				
			case R.id.imgTool3_user_hgboxwa_config_expandlist:
				Intent it_setting=new Intent(ActivityUserHGBoxWAConfigExpandList.this,ActivityUserHGBoxWASetting.class);
				
				it_setting.putExtra("DEVICE",mDevice);
				it_setting.putExtra("NODE",mNodeData);
				it_setting.putExtra("KIND",mintNodeKind);
    			
    			startActivityForResult(it_setting, 60);
				break;

			default:
				break;
			}
		}
	};
	
	//Listener for Item on ExpandList
	ExpandableListView.OnChildClickListener onChildClick=new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			
			Intent it;
			
			switch( groupPosition ){
			case 0:{
				CSTBDeviceInfo iPkg_cam=mAdapter.mlstCamera.get(childPosition);

				HiCamDataPack.getInstance().mlngIOTMac=iPkg_cam.mac;
				
				String user,s;
				
				if( iPkg_cam.devOnvifCam.onvifcam_login_name.equals("") ){
					user = "admin";
				}
				else{
					user = iPkg_cam.devOnvifCam.onvifcam_login_name;
				}
				
				if( iPkg_cam.devOnvifCam.onvifcam_login_password.equals("") ){
					s = "admin";
				}
				else{
					s = iPkg_cam.devOnvifCam.onvifcam_login_password;
				}
				
				it=new Intent(ActivityUserHGBoxWAConfigExpandList.this,ActivityUserHicameraUseLiveScreen.class);
    			
    			it.putExtra("DEVICE",iPkg_cam);
    			it.putExtra("NODE", mNodeData);
    			it.putExtra("KIND", mintNodeKind);
    			
    			it.putExtra("HICAM_UID", iPkg_cam.devOnvifCam.onvifcam_ext_uid);
    			it.putExtra("HICAM_USER", user);
    			it.putExtra("HICAM_PASSWORD", s);
    	        
    	        startActivityForResult(it, 61);
			}
				break;
				
			case 1:
			case 3:{
				it=new Intent(ActivityUserHGBoxWAConfigExpandList.this,ActivityUserHGBoxWASettingSensor.class);
				
				it.putExtra("DEVICE",mDevice);
				it.putExtra("NODE",mNodeData);
				it.putExtra("KIND",mintNodeKind);

				String strAccID="";
		    	// DEVICE_NO is the index in mDevice's sensor array, found by accessory id, not the
		    	// row position; when no id matches, the extra is left out.
		    	if( groupPosition==1 ){
		    		CSTBCore.DeviceWirelessSensorAccessory idev_org = mAdapter.mlstSensor.get( childPosition );
	    			strAccID=CommonUtils.getStrFromByteArray(idev_org.accessory_id);
		    	}
		    	else{
		    		CSTBCore.DeviceWirelessSensorAccessory idev_org = mAdapter.mlstSensor_disable.get( childPosition );
	    			strAccID=CommonUtils.getStrFromByteArray(idev_org.accessory_id);
		    	}
		    	
				for(int i=0;i<mDevice.devHGBoxWA.hgboxwa_sensors.length;i++){
					CSTBCore.DeviceWirelessSensorAccessory idev=mDevice.devHGBoxWA.hgboxwa_sensors[i];
					if( idev==null ){
						continue;
					}
					
					String this_accid=CommonUtils.getStrFromByteArray( idev.accessory_id );
					if( this_accid.equals(strAccID) ){
						it.putExtra("DEVICE_NO", i);
						break;
					}
				}
				
				if( mAdapter.mlstCamera != null && !mAdapter.mlstCamera.isEmpty() ){
					int count=0;
					String strCamName;
					for(CSTBDeviceInfo dev:mAdapter.mlstCamera){
						if( dev!=null ){
							strCamName="DEV_CAM_"+Integer.toString(count++);
							it.putExtra(strCamName, dev);
						}
					}
				}
				
    			startActivityForResult(it, 62);
				break;
			}
				
			case 2:{
				if( mbRight == 1 ){
					CSTBCore.DeviceWirelessRelayAccessory idev_org=null;
					String strAccID="";
			    	if( groupPosition==2 ){
			    		idev_org = mAdapter.mlstRelay.get( childPosition );
		    			strAccID=CommonUtils.getStrFromByteArray(idev_org.accessory_id);
			    	}
			    	
			    	if( idev_org!=null ){
			    		// Relays of accessory_type 2 with id "1" or "2" do nothing when tapped;
			    		// other relays open their settings with DEVICE_NO found by id in mDevice's
			    		// relay array.
			    		boolean blnIsSPBtn=false;
				    	if( (int)idev_org.accessory_type == 2
				    			&& (strAccID.equals("1")||strAccID.equals("2")) ){
				    		blnIsSPBtn=true;
				    	}
				    	
				    	if( blnIsSPBtn ){
				    		//break without toast
				    		break;
				    	}
			    	}
			    	
			    	it=new Intent(ActivityUserHGBoxWAConfigExpandList.this,ActivityUserHGBoxWASettingRelay.class);
					
			    	it.putExtra("DEVICE",mDevice);
			    	it.putExtra("NODE",mNodeData);
			    	it.putExtra("KIND",mintNodeKind);

			    	for(int i=0;i<mDevice.devHGBoxWA.hgboxwa_relays.length;i++){
						CSTBCore.DeviceWirelessRelayAccessory idev=mDevice.devHGBoxWA.hgboxwa_relays[i];
						if( idev==null ){
							continue;
						}
						
						String this_accid=CommonUtils.getStrFromByteArray( idev.accessory_id );
						if( this_accid.equals(strAccID) ){
							it.putExtra("DEVICE_NO", i);
							break;
						}
					}
					
	    			startActivityForResult(it, 62);
				}
				break;
			}
				
			case 4:{
				CSTBDeviceInfo device = mAdapter.mlstRepeater.get( childPosition );
				CSTBNetServiceMember.InfoData nodeData = null;
				int intNodeKind = 0;
				
				// Only a repeater marked online by updateComponent_repeater can be opened, and
				// only when the net client still lists the repeater's box node. The node's kind
				// comes from its isLocal, isExternal and isServer flags, checked in that order;
				// with no match a toast is shown.
				if( device.intExtra01 != 0 ){
					ArrayList<CSTBNetServiceMember.InfoData> lstNode = CSTBNetClient.getInstance().getNodeDataList();
					
					//檢查裝置所屬的盒子是否存在
					for( CSTBNetServiceMember.InfoData nd : lstNode ){
						if( nd.mac == device.box_mac ){
							nodeData = nd;
							
							if( nodeData.isLocal ){
								intNodeKind = 1;
							}
							else if( nodeData.isExternal ){
								intNodeKind = 3;
							}
							else if( nodeData.isServer ){
								intNodeKind = 2;
							}
							break;
						}
					}
					
					if( nodeData != null && intNodeKind != 0 ){
						mintPosition_menu = childPosition;

						it=new Intent(ActivityUserHGBoxWAConfigExpandList.this,ActivityUserHGBoxWASettingRepeater.class);
						it.putExtra("DEVICE", device);
						it.putExtra("NODE", nodeData);
						it.putExtra("KIND", intNodeKind);
						
						startActivityForResult(it, 63);
					}
					else{
						Toast.makeText(getApplicationContext(), "disconnect", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			
			}
				
			return false;
		}
	};
	
	//Class for Items in ExpandList
	class ViewHolder_Camera{
		LinearLayout llayoutRoot;
		ImageView imgIcon;
		TextView txtName;
	}
	
	class ViewHolder_Sensor{
		LinearLayout llayoutRoot;
		TextView txtName;
		ImageView imgStatus;
	}
	
	class ViewHolder_Relay{
		LinearLayout llayoutRoot;
		TextView txtName;
		ToggleButton tbtnSW;
	}

	//Adapter for Expand List
	public class HGBoxWAAdapter extends BaseExpandableListAdapter{
		Activity mActivity;
		LayoutInflater mInflater;
		
		public ArrayList<CSTBDeviceInfo> mlstCamera;
		public ArrayList<CSTBDeviceInfo> mlstRepeater;
		public ArrayList<CSTBCore.DeviceWirelessSensorAccessory> mlstSensor;
		public ArrayList<CSTBCore.DeviceWirelessRelayAccessory> mlstRelay;
		public ArrayList<CSTBCore.DeviceWirelessSensorAccessory> mlstSensor_disable;
		
		private ValueAnimator[] mlstSensorAnim;
		
		public HGBoxWAAdapter(Activity act,ArrayList<CSTBDeviceInfo> listCam,ArrayList<CSTBDeviceInfo> listRepeat,
				ArrayList<CSTBCore.DeviceWirelessSensorAccessory> listS,ArrayList<CSTBCore.DeviceWirelessRelayAccessory> listR,
				ArrayList<CSTBCore.DeviceWirelessSensorAccessory> listSDisable){
			mActivity=act;
			mInflater = LayoutInflater.from(mActivity);
			
			mlstCamera=listCam;
			mlstRepeater=listRepeat;
			mlstSensor=listS;
			mlstRelay=listR;
			mlstSensor_disable=listSDisable;
			
			if( mlstCamera == null ){
				mlstCamera = new ArrayList<CSTBDeviceInfo>();
			}
			if( mlstRepeater == null ){
				mlstRepeater = new ArrayList<CSTBDeviceInfo>();
			}
			if( mlstSensor == null ){
				mlstSensor = new ArrayList<CSTBCore.DeviceWirelessSensorAccessory>();
			}
			if( mlstRelay == null ){
				mlstRelay = new ArrayList<CSTBCore.DeviceWirelessRelayAccessory>();
			}
			if( mlstSensor_disable == null ){
				mlstSensor_disable = new ArrayList<CSTBCore.DeviceWirelessSensorAccessory>();
			}
			
			// One animator slot per sensor slot in the device, indexed by row position in group 1;
			// this relies on the enabled list never being longer than the device's sensor array.
			mlstSensorAnim = new ValueAnimator[mDevice.devHGBoxWA.hgboxwa_sensors.length];
		}
		
		@Override
		public int getGroupCount() {
			//repeater group only for the master user
			if( mbRight == 1 ){
				return 5;
			}
			else{
				return 4;
			}
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int resCount = 0;
			
			switch( groupPosition ){
			case 0:
				resCount = mlstCamera.size();
				break;
			case 1:
				resCount = mlstSensor.size();
				break;
			case 2:
				resCount = mlstRelay.size();
				break;
			case 3:
				resCount = mlstSensor_disable.size();
				break;
			case 4:
				resCount = mlstRepeater.size();
				break;
			}
			
			return resCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object resObj = null;
			
			switch( groupPosition ){
			case 0:
				resObj = mlstCamera.get(childPosition);
				break;
			case 1:
				resObj = mlstSensor.get(childPosition);
				break;
			case 2:
				resObj = mlstRelay.get(childPosition);
				break;
			case 3:
				resObj = mlstSensor_disable.get(childPosition);
				break;
			case 4:
				resObj = mlstRepeater.get(childPosition);
				break;
			}
			
			return resObj;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		@SuppressLint("InflateParams") 
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			ViewHolder_Camera holder_C = null;
			ViewHolder_Sensor holder_S = null;
			ViewHolder_Relay holder_R = null;
			
			switch( groupPosition ){
			case 0:
			case 4:{
				convertView = mInflater.inflate(R.layout.item_dev_hgboxwa_camera, null);
				holder_C = new ViewHolder_Camera();
				holder_C.llayoutRoot = (LinearLayout)convertView.findViewById(R.id.llayoutRoot_item_dev_hgboxwa_camera);
				holder_C.imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon_item_dev_hgboxwa_camera);
				holder_C.txtName = (TextView)convertView.findViewById(R.id.txtDeviceName_item_dev_hgboxwa_camera);
			}
			break;
			case 1:
			case 3:{
				convertView = mInflater.inflate(R.layout.item_dev_hgboxwa_sensor, null);
				holder_S = new ViewHolder_Sensor();
				holder_S.llayoutRoot = (LinearLayout)convertView.findViewById(R.id.llayoutRoot_item_dev_hgboxwa_sensor);
				holder_S.txtName = (TextView)convertView.findViewById(R.id.txtDeviceName_item_dev_hgboxwa_sensor);
				holder_S.imgStatus = (ImageView)convertView.findViewById(R.id.imgStatus_item_dev_hgboxwa_sensor);
			}
			break;
			case 2:{
				convertView = mInflater.inflate(R.layout.item_dev_hgboxwa_relay, null);
				holder_R = new ViewHolder_Relay();
				holder_R.llayoutRoot = (LinearLayout)convertView.findViewById(R.id.llayoutRoot_item_dev_hgboxwa_relay);
				holder_R.txtName = (TextView)convertView.findViewById(R.id.txtDeviceName_item_dev_hgboxwa_relay);
				holder_R.tbtnSW = (ToggleButton)convertView.findViewById(R.id.tbtnSW_item_dev_hgboxwa_relay);
			}
			break;
			}
			
			switch( groupPosition ){
			case 0:{
				CSTBDeviceInfo idev=mlstCamera.get(childPosition);
				holder_C.txtName.setText(idev.name);
			}
			break;
			
			case 1:
			case 3:{
				CSTBCore.DeviceWirelessSensorAccessory idev;
				if( groupPosition == 1 ){
					idev=mlstSensor.get(childPosition);
				}
				else{
					idev=mlstSensor_disable.get(childPosition);
				}
				
				if( ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc ){
					String strName=CommonUtils.getStrFromByteArray(idev.name);
					
					String strID=CommonUtils.getStrFromByteArray(idev.accessory_id);
					String strType=Byte.toString(idev.accessory_type);
					String strNo=Byte.toString(idev.no);
					
					holder_S.txtName.setText(strName+"(ID:"+strID+", Type:"+strType+", No:"+strNo+")");
				}
				else{
					String strName=CommonUtils.getStrFromByteArray(idev.name);
					holder_S.txtName.setText(strName);
				}
					
				
				// Status light by priority: offline black, then alarm or tamper red, then low
				// battery yellow, otherwise green.
				if( idev.is_online == 0 ){
					holder_S.imgStatus.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
				}
				else{
					if( idev.alarm_trigger > 0 || idev.tamper_trigger > 0 ){
						holder_S.imgStatus.setImageResource(R.drawable.img_item_overheaddoor_redlight);
					}
					else{
						if( idev.battery_low > 0 ){
							holder_S.imgStatus.setImageResource(R.drawable.img_item_overheaddoor_yellowlight);
						}
						else{
							holder_S.imgStatus.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
						}
					}
				}
				
				if( idev.is_online == 0 ){
					holder_S.llayoutRoot.setBackgroundColor(Color.GRAY);
				}
				else{
					holder_S.llayoutRoot.setBackgroundResource(R.drawable.img_hgbox_settingframe);
					
					// Enabled sensors in alarm get a pulsing background; any animator left at that
					// row position is cancelled first, so each row has at most one running
					// animator.
					if( groupPosition == 1 ){
						if( idev.in_alarm != 0 ){
							if( mlstSensorAnim[childPosition] != null ){
								mlstSensorAnim[childPosition].cancel();
							}
							mlstSensorAnim[childPosition] = animateColor(convertView,"backgroundColor",Color.WHITE,Color.RED);
						}
						else{
							if( mlstSensorAnim[childPosition] != null ){
								mlstSensorAnim[childPosition].cancel();
							}
							mlstSensorAnim[childPosition] = null;
						}
					}
				}
			}
			break;
			
			case 2:{
				CSTBCore.DeviceWirelessRelayAccessory idev=mlstRelay.get(childPosition);
				String strID=CommonUtils.getStrFromByteArray(idev.accessory_id);
				
				boolean blnIsSPBtn=false;
		    	// Relays of type 2 with id "1" or "2" are grayed and disabled while the box
		    	// reports any alarm, as well as whenever they are offline.
		    	if( (int)idev.accessory_type == 2
		    			&& (strID.equals("1")||strID.equals("2")) ){
		    		blnIsSPBtn=true;
		    	}
				
		    	if( ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc ){
		    		String strName=CommonUtils.getStrFromByteArray(idev.name);
					
		    		String strType=Byte.toString(idev.accessory_type);
					
					holder_R.txtName.setText(strName+"(ID:"+strID+","+strType+")");
				}
				else{
					String strName=CommonUtils.getStrFromByteArray(idev.name);
					holder_R.txtName.setText(strName);
				}
				
				holder_R.tbtnSW.setChecked(idev.relay_status != 0);
				holder_R.tbtnSW.setClickable(true);
				// A fresh listener captures this row's group and child position at bind time.
				holder_R.tbtnSW.setOnClickListener(new ItemCheck_Click(groupPosition,childPosition));
				
				//special buttons are locked while in alarm
				if( idev.is_online == 0 || ( blnIsSPBtn && mDevice.devHGBoxWA.hgboxwa_in_alarm !=0 ) ){
					holder_R.llayoutRoot.setBackgroundColor(Color.GRAY);
					holder_R.tbtnSW.setEnabled(false);
				}
				else{
					holder_R.llayoutRoot.setBackgroundResource(R.drawable.img_hgbox_settingframe);
					holder_R.tbtnSW.setEnabled(true);
				}
			}
			break;
			
			case 4:{
				CSTBDeviceInfo idev=mlstRepeater.get(childPosition);
				holder_C.txtName.setText( idev.name );
				holder_C.imgIcon.setImageResource(R.drawable.img_hgbox_setlink);
				
				// intExtra01 is the online flag written by updateComponent_repeater; 0 grays the
				// row.
				if( idev.intExtra01 == 0 ){
					holder_C.llayoutRoot.setBackgroundColor(Color.GRAY);
				}
				else{
					holder_C.llayoutRoot.setBackgroundResource(R.drawable.img_hgbox_settingframe);
				}
			}
			break;
			}
			
			return convertView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
    		switch( groupPosition ){
    		case 0:
    			convertView = getGroupViewStub("攝影機");
    			break;
    		case 1:
    			convertView = getGroupViewStub("感應器");
    			break;
    		case 2:
    			convertView = getGroupViewStub("開關");
    			break;
    		case 3:
    			convertView = getGroupViewStub("停用裝置");
    			break;
    		case 4:
    			convertView = getGroupViewStub("中繼器");
    			break;
    		}
    		
    		return convertView;
		}
		
		@SuppressLint("RtlHardcoded")
		public TextView getGroupViewStub(String s){
    		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
    				ViewGroup.LayoutParams.WRAP_CONTENT);
    		TextView text = new TextView(mActivity);
    		text.setLayoutParams(lp);
    		text.setTextSize(20);
    		text.setGravity(Gravity.CENTER_VERTICAL);			
    		text.setText("            "+s);
    		return text;
    	}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		public class ItemCheck_Click implements View.OnClickListener{
			private int mGroupPos;
			private int mChildPos;
			
			public ItemCheck_Click(int group_position,int child_position) {
				mGroupPos = group_position;
				mChildPos = child_position;
			}
			@Override
			public void onClick(View v) {
				switch(mGroupPos){
				case 2:
					switch( v.getId() ){
					case R.id.tbtnSW_item_dev_hgboxwa_relay:
						ToggleButton tbtnSW = (ToggleButton) v;
						CSTBCore.DeviceWirelessRelayAccessory idev = mlstRelay.get(mChildPos);
						if( tbtnSW.isChecked() ){
							idev.relay_status = 1;
							sendSetRelayActionCmd(idev,(short)1);
						}
						else{
							idev.relay_status = 0;
							sendSetRelayActionCmd(idev,(short)0);
						}
						break;
					}
					break;
				}
			}
		}
	}
	
	//animation
	protected ValueAnimator animateColor(View v, String propertyName, int startColor, int endColor) {
	    // Animates the given int property between the two colours through ArgbEvaluator, 1.5 s
	    // each way, repeating forever in reverse; the caller keeps the returned animator so it can
	    // cancel it.
	    ValueAnimator valueAnimator = ObjectAnimator.ofInt(v, propertyName, startColor, endColor);
	    valueAnimator.setEvaluator(new ArgbEvaluator());
	    valueAnimator.setDuration(1500);
	    valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
	    valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
	    valueAnimator.start();
	    
	    return valueAnimator;
	}
	
	//data	
	private void updateComponent_base(){
		if(mDevice!=null){					
			txtName.setText(mDevice.name);
			
			txtRelay2.setText( mDevice.devHGBoxWA.hgboxwa_area1_name );
			txtRelay3.setText( mDevice.devHGBoxWA.hgboxwa_area2_name );
			txtRelay4.setText( mDevice.devHGBoxWA.hgboxwa_area3_name );
			txtRelay5.setText( mDevice.devHGBoxWA.hgboxwa_area4_name );

			// The master button is gray when no area is armed, red when any area reports an alarm,
			// otherwise green; each area button then follows its own bit in the same way.
			if( (mDevice.devHGBoxWA.hgboxwa_armstatus & 0x0f ) == 0 ){
				btnRelay1.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);
			}
			else{
				if( ( mDevice.devHGBoxWA.hgboxwa_in_alarm & 0x0f ) != 0 ){
					btnRelay1.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_red);
				}
				else{
					btnRelay1.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);
				}
			}
			
			//area 1
			if( ( mDevice.devHGBoxWA.hgboxwa_armstatus & 1 ) != 0 ){
				if( ( mDevice.devHGBoxWA.hgboxwa_in_alarm & 1 ) != 0 ){
					btnRelay2.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_red);
				}
				else{
					btnRelay2.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);
				}
			}
			else{
				btnRelay2.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);
			}
			
			//area 2
			if( ( mDevice.devHGBoxWA.hgboxwa_armstatus & 2 ) != 0 ){
				if( ( mDevice.devHGBoxWA.hgboxwa_in_alarm & 2 ) != 0 ){
					btnRelay3.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_red);
				}
				else{
					btnRelay3.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);
				}
			}
			else{
				btnRelay3.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);
			}
			
			//area 3
			if( ( mDevice.devHGBoxWA.hgboxwa_armstatus & 4 ) != 0 ){
				if( ( mDevice.devHGBoxWA.hgboxwa_in_alarm & 4 ) != 0 ){
					btnRelay4.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_red);
				}
				else{
					btnRelay4.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);
				}
			}
			else{
				btnRelay4.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);
			}
			
			//area 4
			if( ( mDevice.devHGBoxWA.hgboxwa_armstatus & 8 ) != 0 ){
				if( ( mDevice.devHGBoxWA.hgboxwa_in_alarm & 8 ) != 0 ){
					btnRelay5.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_red);
				}
				else{
					btnRelay5.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_green);
				}
			}
			else{
				btnRelay5.setBackgroundResource(R.drawable.selector_item_button_hgboxwa_gray);
			}
		}
	}
	
	private void updateComponent_camera(){
		// Rebuilt only when both the node and the device are known; otherwise the current camera
		// rows are kept.
		if( mNodeData != null && mDevice != null ){
			mAdapter.mlstCamera.clear();
			
			ArrayList<CSTBDeviceInfo> listD = null;
			if( mintNodeKind == 1 ){
				listD = mNodeData.lstLocalDevice;
			}
			else{
				if( mintNodeKind == 3 ){
					listD = mNodeData.lstExternalDevice;
				}
				else{
					if( mintNodeKind == 2 ){
						listD = mNodeData.lstServerDevice;
					}
				}
			}
			
			if( listD != null && mDevice != null ){
				//從array中尋找出裝置
				long target_mac;
				
				// Only the first four camera ids are read, and id 0 marks a free slot. A camera
				// row is added only when the node lists the mac with a userType above 0, so
				// unlisted or unauthorised cameras stay hidden.
				for(int i=0;i<4;i++){
					target_mac = mDevice.devHGBoxWA.hgboxwa_camera_ids[i];
					if( target_mac == 0 ){
						continue;
					}
					
					for(CSTBDeviceInfo dev:listD){
						if( dev != null ){
							/********* Debug Mode **********/
							if( ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth ){
								dev.userType = 1;
							}
							/********* Debug Mode **********/
							
							if( dev.mac == target_mac ){
								if( dev.userType > 0 ){
									mAdapter.mlstCamera.add(dev);
									break;
								}
							}
						}
					}
				}
			}
		}
		
		return ;
	}
	
	private void updateComponent_repeater(){
		// A repeater counts as online when its mac is in the net client's device list; its data is
		// then refreshed from there and intExtra01 is set to 1, otherwise to 0.
		ArrayList<CSTBDevicePack> lstDevPack = CSTBNetClient.getInstance().getNodeDeviceList();
		for( CSTBDeviceInfo iPkg : mAdapter.mlstRepeater ){
			boolean blnIsOnLine = false;
			for( CSTBDevicePack iPack : lstDevPack ){
				if( iPack.mDevice.mac == iPkg.mac ){
					blnIsOnLine = true;
					iPkg.importData( iPack.mDevice );
					break;
				}
			}
			
			if( blnIsOnLine ){
				iPkg.intExtra01 = 1;
			}
			else{
				iPkg.intExtra01 = 0;
			}
		}
	}
	
	private void updateComponent_accessory(){
		// Sorts the device arrays in place by unsigned no with null slots last, then splits them
		// into the adapter lists. Entries with an empty id are skipped, and sensors go to the
		// enabled or disabled list by is_disable.
		if(mDevice!=null){
			//sort, empty slots last
			Arrays.sort(mDevice.devHGBoxWA.hgboxwa_sensors, new Comparator<CSTBCore.DeviceWirelessSensorAccessory>(){
				//正序
				@Override
				public int compare(CSTBCore.DeviceWirelessSensorAccessory o1, CSTBCore.DeviceWirelessSensorAccessory o2) {
					if(o1==null){
						return 1;
					}
					if(o2==null){
						return -1;
					}
					// The & 0xff makes no unsigned, so no -1 counts as 255 and sorts after 1
					// instead of before 0.
					return (o1.no&0xff)-(o2.no&0xff);
				}
			});
			
			Arrays.sort(mDevice.devHGBoxWA.hgboxwa_relays, new Comparator<CSTBCore.DeviceWirelessRelayAccessory>(){
				//正序
				@Override
				public int compare(CSTBCore.DeviceWirelessRelayAccessory o1, CSTBCore.DeviceWirelessRelayAccessory o2) {
					if(o1==null){
						return 1;
					}
					if(o2==null){
						return -1;
					}
					return (o1.no&0xff)-(o2.no&0xff);
				}
			});

			//set array from data;
			mAdapter.mlstSensor.clear();
			mAdapter.mlstSensor_disable.clear();
			for(CSTBCore.DeviceWirelessSensorAccessory idev:mDevice.devHGBoxWA.hgboxwa_sensors){
				if( idev != null ){
					if(!CommonUtils.getStrFromByteArray(idev.accessory_id).equals("")) {
						if( idev.is_disable == 0 ){
							mAdapter.mlstSensor.add(idev);
						}
						else{
							mAdapter.mlstSensor_disable.add(idev);
						}
					}
				}
			}
			
			//sort
			Collections.sort(mAdapter.mlstSensor, new Comparator<CSTBCore.DeviceWirelessSensorAccessory>(){
				//正序
				@Override
				public int compare(CSTBCore.DeviceWirelessSensorAccessory o1, CSTBCore.DeviceWirelessSensorAccessory o2) {
					return (o1.no&0xff)-(o2.no&0xff);
				}
			});
			
			Collections.sort(mAdapter.mlstSensor_disable, new Comparator<CSTBCore.DeviceWirelessSensorAccessory>(){
				//正序
				@Override
				public int compare(CSTBCore.DeviceWirelessSensorAccessory o1, CSTBCore.DeviceWirelessSensorAccessory o2) {
					return (o1.no&0xff)-(o2.no&0xff);
				}
			});
			
			mAdapter.mlstRelay.clear();
			
			String strAccID="";
			
			for(CSTBCore.DeviceWirelessRelayAccessory idev:mDevice.devHGBoxWA.hgboxwa_relays){
				if( idev != null ){
					strAccID=CommonUtils.getStrFromByteArray(idev.accessory_id);
			    	
					if( strAccID.equals("") ){
						continue;
					}
					
			    	if( mblnIsNHiddenR2 ){
			    		if( ! ApplicationIOTNoGroup.getInstance().mblnDebugMode_UnlockSPFunc ){
			    			if( strAccID.equals("2") ){
			    				continue;
			    			}
			    		}
			    	}
			    	
					mAdapter.mlstRelay.add(idev);
				}
			}
			
			//sort
			Collections.sort(mAdapter.mlstRelay, new Comparator<CSTBCore.DeviceWirelessRelayAccessory>(){
				//正序
				@Override
				public int compare(CSTBCore.DeviceWirelessRelayAccessory o1, CSTBCore.DeviceWirelessRelayAccessory o2) {
					return (o1.no&0xff)-(o2.no&0xff);
				}
			});
		}
	}
	
	//fun
	private void sendGetRepeater(){
		// Sends command 39 with the box identity to ask for its repeaters; the replies arrive in
		// onRecv under code 3/40.
		CSTBCore icmd = new CSTBCore();
		icmd.interface_type = 3;
		icmd.command_type = 39;
		
		CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
		mDevice.exportPKG(idev);
		
		icmd.data = idev.PkgToByte256();
		icmd.data_size = 19;
		
		CSTBNetClient mClient=CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(),mNodeData,mintNodeKind);
	}
	
	private void sendGetAccessory(){
		// Sends command 7 with the box identity to ask for its accessories; the replies arrive as
		// code 3/8 or 3/13 packets, and nothing is sent without a connection.
		if( mintNodeKind != 0 ){
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 3;
			icmd.command_type = 7;
			
			CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
			mDevice.exportPKG(idev);
			icmd.data = idev.PkgToByte256();
			
			icmd.data_size = 19;
			
			CSTBNetClient mClient=CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(),mNodeData,mintNodeKind);
		}
	}
	
	private void sendSetRelayActionCmd(CSTBCore.DeviceWirelessRelayAccessory targetR,short val){
    	// Sends command 17 with the relay's own parent, type, id and company id plus the on or off
    	// value; user_name is the phone number bytes padded or cut to 20.
    	if(  mintNodeKind != 0
    			&& targetR!=null ){
    		CSTBCore icmd = new CSTBCore();
    		icmd.interface_type = 3;
			icmd.command_type = 17;
			
			CSTBCore.DeviceAccessoryActionWithUser idev = new CSTBCore.DeviceAccessoryActionWithUser();
			
			idev.device_parent=targetR.identify_parent;

			idev.accessory_type = targetR.accessory_type;
			idev.accessory_id = targetR.accessory_id;
			idev.company_id = targetR.company_id;
			idev.action_value=val;

			idev.user_name=Arrays.copyOf(mClientLocal.getClientPhoneNumber().getBytes(),20);
			
			icmd.data = idev.PkgToByte256();
			icmd.data_size = 60;
			
			CSTBNetClient mClient=CSTBNetClient.getInstance();
			mClient.sendData( icmd.toByteArray(), mNodeData, mintNodeKind );
    	}
    }
	
	private void sendServerConnectToBox(CSTBNetServiceMember.InfoData node){
		// Writes the node mac as 8 little-endian bytes, so 0x0102030405060708 gives data[0]=0x08
		// through data[7]=0x01, and sends it as a server packet through node.serverSrcNo.
		if( mintNodeKind == 0 || node == null )
			return ;
		
		CSTBCore icmd = new CSTBCore();
		icmd.command_type = 122;

		icmd.data_size =(byte)8;
		long thisMac=node.mac;
		icmd.data[0]=(byte)(thisMac&0x000000ff);
		icmd.data[1]=(byte)( (thisMac>>8)&0x000000ff );
		icmd.data[2]=(byte)( (thisMac>>16)&0x000000ff );
		icmd.data[3]=(byte)( (thisMac>>24)&0x000000ff );
		icmd.data[4]=(byte)( (thisMac>>32)&0x000000ff );
		icmd.data[5]=(byte)( (thisMac>>40)&0x000000ff );
		icmd.data[6]=(byte)( (thisMac>>48)&0x000000ff );
		icmd.data[7]=(byte)( (thisMac>>56)&0x000000ff );

		CSTBNetClient mClient = CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray(), node, 2, node.serverSrcNo);
	}
	
	/**
	 * Sends the whole device setting with enable_flag 128 through the sendData overload that takes
	 * no node or kind.
	 */
	private void sendSetDeviceCommand(CSTBDeviceInfo dev_info){
		CSTBCore icmd = new CSTBCore();
		icmd.command_type = 29;
		
		CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting idev=new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
		
		dev_info.exportPKG(idev);
		idev.enable_flag=128;
        
        icmd.data = idev.PkgToByte256();       
        icmd.data_size = (byte) 240;
        
		CSTBNetClient mClient=CSTBNetClient.getInstance();
		mClient.sendData(icmd.toByteArray());
	}
	
	/**
	 * Sends the whole device setting with enable_flag 16 to the current node; nothing is sent
	 * without a connection, node or device.
	 */
	private void sendSetDeviceARM(){
		if( mintNodeKind != 0 && mNodeData != null && mDevice != null ){
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 0;
			icmd.command_type = 29;
			
			CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting idev=new CSTBCore.HGBoxWithWirelessAccessoryDeviceSetting();
			
			mDevice.exportPKG(idev);
			idev.enable_flag=16;
	        
	        icmd.data = idev.PkgToByte256();
	        
	        icmd.data_size = (byte) 240;
			
			CSTBNetClient mClient=CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(),mNodeData,mintNodeKind);
		}
	}
	
	/**
	 * Arms or disarms through command 17 with accessory_type 10 and the box as parent; the caller
	 * passes a single area bit to arm or that bit shifted left by 4 to disarm.
	 */
	private void sendSetDeviceARM_UA(short val){
		if( mintNodeKind != 0 && mNodeData != null && mDevice != null ){
			CSTBCore icmd = new CSTBCore();
			icmd.interface_type = 3;
			icmd.command_type = 17;
			
			CSTBCore.DeviceAccessoryActionWithUser idev=new CSTBCore.DeviceAccessoryActionWithUser();
			
			mDevice.exportPKG(idev.device_parent);
			
			idev.accessory_type = 10;
			idev.action_value=val;
			idev.user_name=Arrays.copyOf(mClientLocal.getClientPhoneNumber().getBytes(),20);

	        icmd.data = idev.PkgToByte256();
	        
	        icmd.data_size = 60;
			
			CSTBNetClient mClient=CSTBNetClient.getInstance();
			mClient.sendData(icmd.toByteArray(),mNodeData,mintNodeKind);
		}
	}
	
	private void sendDelAccessory(byte[] accessoryID,byte[] companyID){
    	// Sends command 21 naming the accessory to delete on this box; the box's reply comes back
    	// in onRecv under code 3/22.
    	if( mintNodeKind != 0
    			&& mNodeData != null && mDevice != null ){
    		CSTBCore icmd = new CSTBCore();
    		icmd.interface_type = 3;
    		icmd.command_type = 21;
    		
    		CSTBCore.DeleteAccessoryTarget idev = new CSTBCore.DeleteAccessoryTarget();
    		
    		mDevice.exportPKG(idev.device);
    		idev.accessory_id=accessoryID;
    		idev.company_id=companyID;

    		icmd.data = idev.PkgToByte256();
    		icmd.data_size = 37;
    		
			CSTBNetClient mClient=CSTBNetClient.getInstance();
			mClient.sendData( icmd.toByteArray(), mNodeData, mintNodeKind );
    	}
    }
	
	/**
	 * Returns the matching camera from the net client's list, or null when the mac is 0, not
	 * listed, has userType 0, is not in the available list, or has no UID. A UID shorter than 17
	 * characters is replaced by the one stored in the local database, and the UID is written into
	 * the returned device object so the live screen gets it.
	 */
	private CSTBDeviceInfo checkCameraAvailable(long chk_mac){
		CSTBDeviceInfo iPkg_cam=null;
				
		if( chk_mac == 0 ){
			//not exist, goto normal
			return null;
		}
		
		boolean blnIsInAvaliableLst=false;
		ArrayList<CSTBDevicePack> listD2=CSTBNetClient.getInstance().getNodeDeviceList();
		if( listD2 != null ){
			for(CSTBDevicePack pack:listD2){
				CSTBDeviceInfo dev=pack.mDevice;
				if( dev.main_type == 19 ){
					
					/********* Debug Mode **********/
					if( ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedAuth ){
						dev.userType = 1;
					}
					
					// These debug flags change the shared device objects in the net client's list
					// itself, not a copy.
					if( ApplicationIOTNoGroup.getInstance().mblnDebugMode_NoNeedCamAvail ){
						dev.devOnvifCam.onvifcam_is_in_availlist=true;
					}
					/********* Debug Mode **********/
					
					if( dev.mac == chk_mac ){
						if( dev.userType == 0 ){
							//not exist, ignore
							return null;
						}else{
							if( !dev.devOnvifCam.onvifcam_is_in_availlist ){
								//not exist, ignore
								return null;
							}else{
								iPkg_cam=dev;
								
								//short uid: read the stored one
								String strUID;
								if( dev.devOnvifCam.onvifcam_ext_uid.length() >= 17 ){
									strUID = dev.devOnvifCam.onvifcam_ext_uid;
								}
								else{
									SQLDeviceLocal mSQLDeviceLocal=new SQLDeviceLocal(ActivityUserHGBoxWAConfigExpandList.this);
									SQLDeviceLocal.DataCameraHiCam mSQKdev = mSQLDeviceLocal.readCameraHiCam(dev.mac);
									
									strUID = mSQKdev.hicam_id;
									mSQLDeviceLocal.close();
								}

								if( strUID.equals("") ){
									//not exist, ignore
									return null;
								}
								else{
									iPkg_cam.devOnvifCam.onvifcam_ext_uid=strUID;
								}
							}
						}
						
						blnIsInAvaliableLst=true;
						
						break;
					}
				}
			}
		}

		if( !blnIsInAvaliableLst ){
			return null;
		}
		
		return iPkg_cam;
	}
}
