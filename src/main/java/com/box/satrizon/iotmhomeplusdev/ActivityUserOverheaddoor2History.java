/*
 * Shows one device's event history for a chosen date range and fetches it over the shared
 * CSTBNetClient connection. onResume connects with the onRecv and onStatus listeners.
 * onConnectComplete asks for the phone-to-nickname list and starts the mRunnable_GetList thread,
 * which sends a history request and repeats it on a tick counter. Each history reply is turned
 * into RSHMember rows in mAdapter, the rows are re-sorted by their time key, and phone-number
 * authors are shown by nickname from mHashMap_nick. The date pickers and the search button restart
 * the request, and onPause stops the thread, disconnects and drops any pending error handler. The
 * polling thread reads mintThreadCount, mblnThreadStop and the calendars, and the UI and network
 * callbacks write them.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.utility.CheckPhoneNumUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorCodeUtils;
import com.box.satrizon.iotmhomeplusdev.utility.ErrorMessageDelayHandler;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lifecycle: onCreate reads the NODE, KIND and DEVICE extras and builds the views. onResume
 * connects, and onConnectComplete starts polling. onPause tears all of it down, so every return to
 * the foreground reconnects and fetches again.
 */
public class ActivityUserOverheaddoor2History extends Activity 
{
	public final static String TAG = "ActivityUserOverheaddoor2History";
	
	/**
	 * Local IP string packed into a long in onCreate and sent as identify_from with each request.
	 * History replies carrying any other identify_from are dropped. It stays 0 when no local
	 * address is found.
	 */
	private long mlngIPInfo;
	/**
	 * Connection node, first from the NODE extra and then replaced by each successful connect. Its
	 * mac is compared in onConnectFail to ignore failures of other nodes.
	 */
	CSTBNetServiceMember.InfoData mNodeData;
	/**
	 * Node kind from the KIND extra, defaulting to 0. onRecv and onConnectFail ignore events of
	 * any other kind, and sendGetNickName sends nothing while it is 0.
	 */
	private int mintNodeKind;
	
	/**
	 * Backs lstHistory. Its mlstData is emptied by handler message 1 before each request and by a
	 * connect failure, then refilled by history replies.
	 */
	private RSHAdapter mAdapter;
	ListView lstHistory;
	
	/**
	 * Device from the DEVICE extra. Its mac, box_mac, device_id and main_type fill the requests,
	 * and main_type and devRS.roller_enable_slidingdoor choose the row labels.
	 */
	private CSTBDeviceInfo mDevice;
	
	/**
	 * Set by the first onStart. If it is still set on a later onStart, the activity finishes with
	 * result -77. onActivityResult clears it for results above -77, so returning from a child
	 * screen does not close this one.
	 */
	private boolean mblnNeedReturnToMainPage;
	/**
	 * Stop flag that the polling thread checks both before and after each pass. It is needed
	 * because an interrupt arriving during the sleep is caught and does not end the loop.
	 */
	private boolean mblnThreadStop;
	/**
	 * Polling tick counter, one tick per 50 ms pass of mRunnable_GetList. At 0 the thread sends a
	 * request, so UI code that sets it to 0 forces a fresh request on the next tick.
	 */
	private int mintThreadCount;
	/**
	 * Current polling thread, or null. Every start site first checks isAlive, or waits for the old
	 * thread to end, before it creates another.
	 */
	private Thread mthread_GetList;
	/**
	 * Shows the loading spinner and alert dialogs. Its negative button is wired to onDialogClick.
	 */
	private DialogUtils mDialog;
	/**
	 * Receives foreground notifications for mDevice. It is started in onResume and stopped in
	 * onPause.
	 */
	private Receive_Foreground mRecNotify;
	/**
	 * Last orientation seen by onConfigurationChanged, -1 until the first change.
	 */
	private int oldOrientation = -1;
	TextView txtDateStart;
	TextView txtDateEnd;
	/**
	 * Start and end of the search range. Only year, month and day are read. The request spans the
	 * start day from 00:00:00 to the end day at 23:59:59.
	 */
	private Calendar mCalendar_start;
	private Calendar mCalendar_end;
	/**
	 * Tells onDateSet which picker is open: true for the end date, false for the start date.
	 */
	private boolean mblnIsDataEnd;
	/**
	 * Set when a picker opens and cleared by the first onDateSet call, so each opening applies at
	 * most one date.
	 */
	private boolean mblnIsOnDateDialog;
	/**
	 * Phone user name to nickname, filled from the nickname-list reply. Entries are kept across
	 * requests, so rows built after the reply get their nickname at creation. A repeated user name
	 * keeps the last nickname received.
	 */
	private HashMap<String, String> mHashMap_nick;
	/**
	 * Retry handler started after a first connect failure. It is reset to null by a successful
	 * connect and by onPause. While it is set, the next failure is shown as an alert instead of
	 * being retried.
	 */
	private ErrorMessageDelayHandler mErrorUse;
	
	/**
	 * Handles every packet from the connection. It updates nicknames for the phone interface and
	 * builds history rows for the core interface. All other packets are ignored.
	 */
	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() 
	{
		@Override
		public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData,int kindType, int server_no)
		{
			// Only packets for the current node kind pass. For kinds 1 and 3 a node must also be
			// present.
			if(		( kindType != mintNodeKind) 
				|| 	( (kindType == 1) && (nodeData == null) )
				|| 	( (kindType == 3) && (nodeData == null) ) )
			{
				return;
			}

			// Byte 1 selects the interface and byte 2 the command. Both are signed bytes, so
			// command values from 0x80 upward appear as negative cases.
			switch(baRecv[1])
			{
			case 4 : 	//int PKG_INTERFACE_PHONE = 4;
				switch(baRecv[2])
				{
				case 72 : //int PHONE_COMMAND_NAMELIST_SEARCH_REP = 0x48;
					{
						CSTBCore idata = new CSTBCore(baRecv);
						CSTBCore.NameOfPhoneNumberList idev = new CSTBCore.NameOfPhoneNumberList();
						idev.Byte256ToPkg(idata.data);
						
						// A reply with total_size 0 leaves both the map and the rows unchanged.
						if(idev.total_size > 0)
						{
							for(int i = 0; i < idev.total_size; i++)
							{
								String strUser = CommonUtils.getStrFromByteArray(idev.user_name[i]);
								String strNick = CommonUtils.getStrFromByteArray(idev.nick_name[i]);

								mHashMap_nick.put(strUser, strNick);
							}
							
							// Rows built before the nickname reply arrived are patched here. Rows
							// built later take the nickname when they are created.
							if(	(mAdapter != null) && (mAdapter.mlstData.isEmpty() == false) )
							{
								boolean blnIsChange = false;
								
								for(RSHMember iMem : mAdapter.mlstData)
								{
									// strByName still equal to strUserPhone means the row still
									// shows the raw number. A row already renamed is left alone.
									if(	(iMem.blnIsPhone) && (iMem.strByName.equals(iMem.strUserPhone)) )
									{
										String strNick = mHashMap_nick.get(iMem.strUserPhone);
										
										// Empty nicknames are skipped, so the raw number stays
										// visible.
										if( (strNick != null) && (strNick.equals("") == false) )
										{
											iMem.strByName = strNick;
											blnIsChange = true;
										}										
									}
								}
								
								// The list is redrawn only when at least one row actually changed.
								if(blnIsChange)
								{
									mAdapter.notifyDataSetChanged();									
								}
							}
						}						
					}
					break;
				default :
					break;
				}
				break;
			case 0 : 	//int CORE_INTERFACE = 0x0;
				switch(baRecv[2])
				{
				case -73 : 	//int CORE_COMMAND_HISTORY_TIME_HOEIZON_REP = 0xB7;
						{					
							CSTBCore idata = new CSTBCore(baRecv);
							CSTBCore.RSEventHistory idev = new CSTBCore.RSEventHistory();							
							idev.Byte256ToPkg(idata.data);
							
							// Replies addressed to another client's identifier are ignored.
							if(idev.identify_from != mlngIPInfo)
							{
								return;
							}
							
							// No adapter yet means there is no list to fill.
							if(mAdapter == null)
							{
								return;
							}
							
							// Each accepted reply moves the resend countdown back 10 ticks, about
							// 500 ms, so the next periodic request waits while replies keep
							// arriving. For example, a count of 300 becomes 290. At 10 or below
							// the count is left as it is, which keeps a pending 0 from going
							// negative.
							if(mintThreadCount > 10)
							{
								mintThreadCount -= 10;
							}
							
							// A reply with zero events ends the fetch. The polling thread is
							// stopped and message 0 closes the spinner. A new fetch then needs the
							// search button, a date pick or a reconnect.
							if(idev.number == 0)
							{
								if(mthread_GetList != null)
								{
									mthread_GetList.interrupt();
									mblnThreadStop = true;
									mthread_GetList = null;
								}
								
								mHandler.sendEmptyMessage(0);
								
							}
							else
							{							
								// Every event in the reply becomes a row except event_type 0.
								for(int i = 0; i < idev.number; i++)
								{
									RSHMember iMember = new RSHMember();
									
									// Display time in the form yyyy/MM/dd HH:mm:ss with two-digit
									// fields, for example 2024/03/05 08:07:09. The year is not
									// padded.
									iMember.strTime = new StringBuilder(Short.toString(idev.event[i].year)).append("/")
													   .append(String.format(Locale.US, "%02d", idev.event[i].month)).append("/")
													   .append(String.format(Locale.US, "%02d", idev.event[i].day)).append(" ")
													   .append(String.format(Locale.US, "%02d", idev.event[i].hour)).append(":")
													   .append(String.format(Locale.US, "%02d", idev.event[i].min)).append(":")
													   .append(String.format(Locale.US, "%02d", idev.event[i].sec)).toString();
									// Sort key that weights each field in seconds, counting every
									// month as 31 days and every year as 12 such months. Only the
									// comparator uses it.
									iMember.lngTimeSec = (idev.event[i].year 		* 60 * 60 * 24 * 31 * 12)
														+ (idev.event[i].month 		* 60 * 60 * 24 * 31)
														+ (idev.event[i].day 		* 60 * 60 * 24)
														+ (idev.event[i].hour 		* 60 * 60)
														+ (idev.event[i].min 		* 60)
														+ (idev.event[i].sec);

									// event_type chooses the labels. The door, sensor and trigger
									// types (1–3, 6–8, 15–17) map the sensor index into the action
									// name and take the by-name from the packet. The relay and
									// lock types (4, 5, 9–14) map the sensor index into the
									// by-name instead.
									switch(idev.event[i].event_type)
									{
									case 0 : // entry is skipped and not listed
										continue;
									// Door open. A non-zero roller_enable_slidingdoor picks the
									// alternate open text.
									case 1 :
										// Models 308 and 324 have fixed labels for sensor indexes
										// 2 and 3. All other models have one only for index 3. Any
										// other index falls back to the packet's action name.
										if(	(mDevice.main_type == 308) 
										 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
												break;
											case 3 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
												break;
											default : iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
											}
											else
											{
												iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
											}
										}
										
										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										
										if(mDevice.devRS.roller_enable_slidingdoor != 0)
										{
											iMember.strEvent = getString(R.string.notify_system_rollershutter_dooropen2);
										}
										else
										{
											iMember.strEvent = getString(R.string.notify_system_rollershutter_dooropen);
										}
										break;
									// Door close, built the same way as case 1, with the
									// sliding-door variant of the close text.
									case 2 :
										if(	(mDevice.main_type == 308) 
										 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
												break;
											case 3 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
												break;
											default : iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
											}
											else
											{
												iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
											}
										}

										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										
										if(mDevice.devRS.roller_enable_slidingdoor != 0)
										{
											iMember.strEvent = getString(R.string.notify_system_rollershutter_doorclose2);
										}
										else
										{
											iMember.strEvent = getString(R.string.notify_system_rollershutter_doorclose);
										}
										break;
									// Door stop. It uses one text whatever
									// roller_enable_slidingdoor is.
									case 3 :
										if(	(mDevice.main_type == 308) 
											 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
												break;
											case 3 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
												break;
											default : iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
											}
											else
											{
												iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
											}
										}

										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										iMember.strEvent = getString(R.string.notify_system_rollershutter_doorstop);
										break;
									// Relay event. Here the packet supplies the action name, and a
									// sensor index of 2 or 3 replaces the by-name with the
									// sensor's short label.
									case 4 :
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);

										if(	(mDevice.main_type == 308)
										 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_2);
												break;
											case 3 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
												break;
											default : iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
											}
											else
											{
												iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
											}
										}
										
										
										
										// Types 4 and 5 produce the same event text, the relay
										// label followed by "1".
										iMember.strEvent = getString(R.string.notify_system_rollershutter_relay) + "1";
										break;
									case 5 :
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);

										if(	(mDevice.main_type == 308)
												 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_2);
												break;
											case 3 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
												break;
											default : iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
											}
											else
											{
												iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
											}
										}
										
										iMember.strEvent = getString(R.string.notify_system_rollershutter_relay) + "1";
										break;
									// Types 6 and 7 both show the sensor-2 label followed by its
									// open text.
									case 6 :
										
										if(	(mDevice.main_type == 308) 
											 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
												break;
											case 3 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
												break;
											default : iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
											}
											else
											{
												iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
											}
										}
										
										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										iMember.strEvent = getString(R.string.notify_system_rollershutter_sensor2) 
														 + getString(R.string.notify_system_rollershutter_sensor2_open);
										break;
									case 7 :
										if(	(mDevice.main_type == 308) 
											 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
												break;
											case 3 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
												break;
											default : iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
											}
											else
											{
												iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
											}
										}
										
										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										iMember.strEvent = getString(R.string.notify_system_rollershutter_sensor2) 
														 + getString(R.string.notify_system_rollershutter_sensor2_open);
										break;
									// Triggered door. Sensor index 3 selects the sensor-3 text on
									// every model, and all other indexes get the general text.
									case 8 :
										
										if(	(mDevice.main_type == 308) 
											 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
												break;
											case 3 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
												break;
											default : iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
											}
											else
											{
												iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
											}
										}

										
										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										if(idev.event[i].sensor_index == 3)
										{
											iMember.strEvent = getString(R.string.notify_system_rollershutter_sensor3_triggered_door);
										}
										else
										{
											iMember.strEvent = getString(R.string.notify_system_rollershutter_triggered_door);
										}
										break;
									// Types 9–12 are relay-2 events. Channel "1" or "2" is
									// combined with the open or close text: 9 is 1-open, 10 is
									// 1-close, 11 is 2-open and 12 is 2-close.
									case 9 :
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);

										if(	(mDevice.main_type == 308) 
											 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_2);
												break;
											case 3 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
												break;
											default : iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
											}
											else
											{
												iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
											}
										}

										
										iMember.strEvent = getString(R.string.notify_system_rollershutter_relay2) 
														 + "1"
														 + getString(R.string.notify_system_rollershutter_relay2_open);
										break;
									case 10:
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);

										if(	(mDevice.main_type == 308) 
												 || (mDevice.main_type == 324) )
											{
												switch(idev.event[i].sensor_index)
												{
												case 2 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_2);
													break;
												case 3 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
													break;
												default : iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
													break;
												}
											}
											else
											{
												if(idev.event[i].sensor_index == 3)
												{
													iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
												}
												else
												{
													iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
												}
											}
										
										iMember.strEvent = getString(R.string.notify_system_rollershutter_relay2) 
														 + "1"
														 + getString(R.string.notify_system_rollershutter_relay2_close);
										break;
									case 11:
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
										
										if(	(mDevice.main_type == 308) 
										 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_2);
												break;
											case 3 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
												break;
											default : iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
											}
											else
											{
												iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
											}
										}
										
										iMember.strEvent = getString(R.string.notify_system_rollershutter_relay2) 
														 + "2"
														 + getString(R.string.notify_system_rollershutter_relay2_open);
										break;
									case 12:
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);

										if(	(mDevice.main_type == 308) 
										 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_2);
												break;
											case 3 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
												break;
											default : iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
											}
											else
											{
												iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
											}
										}
										
										iMember.strEvent = getString(R.string.notify_system_rollershutter_relay2) 
														 + "2"
														 + getString(R.string.notify_system_rollershutter_relay2_close);
										break;
									// Types 13 and 14 are lock on and lock off, with the by-name
									// mapped from the sensor index as for the relay types.
									case 13:
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);

										if(	(mDevice.main_type == 308) 
										 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_2);
												break;
											case 3 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
												break;
											default : iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
											}
											else
											{
												iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
											}
										}
										
										
										iMember.strEvent = getString(R.string.notify_system_rollershutter_lockon);
										break;
									case 14:
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);

										if(	(mDevice.main_type == 308) 
										 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_2);
												break;
											case 3 : iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
												break;
											default : iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strByName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3);
											}
											else
											{
												iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
											}
										}
										iMember.strEvent = getString(R.string.notify_system_rollershutter_lockoff);
										break;
									// Types 15 and 16 both show the sensor-2 label followed by its
									// close text.
									case 15:
										
										if(	(mDevice.main_type == 308) 
											 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
												break;
											case 3 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
												break;
											default : iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
											}
											else
											{
												iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
											}
										}
										
										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										iMember.strEvent = getString(R.string.notify_system_rollershutter_sensor2) 
														 + getString(R.string.notify_system_rollershutter_sensor2_close);
										break;
									case 16:
										
										if(	(mDevice.main_type == 308) 
											 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
												break;
											case 3 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
												break;
											default : iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
											}
											else
											{
												iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
											}
										}
										
										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										iMember.strEvent = getString(R.string.notify_system_rollershutter_sensor2) 
														 + getString(R.string.notify_system_rollershutter_sensor2_close);
										break;
									// Triggered door close. It mirrors case 8, with sensor index 3
									// choosing the sensor-3 variant.
									case 17:
										
										if(	(mDevice.main_type == 308) 
											 || (mDevice.main_type == 324) )
										{
											switch(idev.event[i].sensor_index)
											{
											case 2 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
												break;
											case 3 : iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
												break;
											default : iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
												break;
											}
										}
										else
										{
											if(idev.event[i].sensor_index == 3)
											{
												iMember.strActionName = getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
											}
											else
											{
												iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
											}
										}

										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										
										if(idev.event[i].sensor_index == 3)
										{
											iMember.strEvent = getString(R.string.notify_system_rollershutter_sensor3_triggered_door_close);
										}
										else
										{
											iMember.strEvent = getString(R.string.notify_system_rollershutter_triggered_door_close);
										}
										
										break;
									// Types 18–22 copy both names from the packet unchanged. Their
									// event text is a fixed literal rather than a string resource,
									// so it does not follow the app's language setting.
									case 18:
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										iMember.strEvent = "佈防成功";
										iMember.strUserPhone = iMember.strByName;
										break;
									case 19:
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										iMember.strEvent = "發生警報";
										iMember.strUserPhone = iMember.strByName;
										break;
									case 20:
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										iMember.strEvent = "撤防成功";
										iMember.strUserPhone = iMember.strByName;
										break;
									case 21:
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										iMember.strEvent = "單擊式卷門按鈕開啟";
										iMember.strUserPhone = iMember.strByName;
										break;
									case 22:
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										iMember.strEvent = "單擊式卷門按鈕關閉";
										iMember.strUserPhone = iMember.strByName;
										break;
									// An unknown type shows its number as the event text, so type
									// 23 appears as "23".
									default :
										iMember.strActionName = CommonUtils.getStrFromByteArray(idev.event[i].action_name);
										iMember.strByName = CommonUtils.getStrFromByteArray(idev.event[i].by_name);
										iMember.strEvent = Short.toString(idev.event[i].event_type);
										break;
									}
									
									// The raw by-name is kept in strUserPhone before any nickname
									// swap. This keeps the later nickname reply able to match the
									// row. It replaces the values set in cases 18–22 with the same
									// string.
									iMember.strUserPhone = iMember.strByName;
									// A non-empty result from the format check marks the by-name
									// as a phone number. A known, non-empty nickname then replaces
									// the displayed name. Other names are shown as they arrived.
									if(CheckPhoneNumUtils.checkPhoneFormat(iMember.strUserPhone, -1).equals("") == false)
									{
										iMember.blnIsPhone = true;
										String strNick = mHashMap_nick.get(iMember.strUserPhone);
										
										if( (strNick != null) && (strNick.equals("") == false) )
										{
											iMember.strByName = strNick;
										}
									}
									else
									{
										iMember.blnIsPhone = false;
									}
									
									
									// The whole list is re-sorted after every single insert, so an
									// n-event reply performs n sorts.
									mAdapter.mlstData.add(iMember);
									
									// Sorts in descending order of lngTimeSec, largest key first.
									// The long difference is cast to int to form the comparator's
									// result.
									Collections.sort(mAdapter.mlstData, new Comparator<RSHMember>() 
											{
												@Override
												public int compare(RSHMember o1, RSHMember o2) 
												{
													return (int) (o2.lngTimeSec - o1.lngTimeSec);
												}
											});
								}
							}
							
							// Redraws once per reply, including a reply with zero events.
							mAdapter.notifyDataSetChanged();
						}
					break;
				default :
					break;
				}//end of interface type -- case 0 -- switch
				break;//end of interface type -- case 0 
			}//end of interface type -- switch

		}

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) 
		{
		}		
	};
	
	/**
	 * Reacts to connection outcomes. A success starts polling, and a failure either schedules a
	 * delayed retry or shows an alert.
	 */
	CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() 
	{
		@Override
		public void onLargeDataFail(String strIP, int intPort) 
		{
		}
		
		@Override
		public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) 
		{
			// Failures with no node, with another node's mac, or with another kind are ignored.
			if(		(nodeData == null) 
				||	(nodeData.mac != mNodeData.mac)
				||  (mintNodeKind != kindType) )
			{
				return;
			}
			
			// Polling stops and the rows are cleared before the failure is reported, so stale
			// history is not left on screen.
			mblnThreadStop = true;
			
			if( (mthread_GetList != null) && (mthread_GetList.isAlive()) )
			{
				mthread_GetList.interrupt();
			}
			
			mAdapter.mlstData.clear();
			mAdapter.notifyDataSetChanged();
			
			// The 10000 offset marks a failure that arrives while a retry handler is already
			// pending, and routes it to the alert. For example, errorType 3 with a handler present
			// becomes 10003, takes the alert branch and is shown as code 3. A caller passing 10000
			// or more directly also reaches the alert.
			if(mErrorUse != null)
			{
				errorType += 10000;
			}
			
			// Final failure. The spinner is closed, and the alert's only button runs
			// onDialogClick, which finishes the activity with -77.
			if(errorType >= 10000)
			{
				mDialog.endLoadingLogo();
				errorType -= 10000;
				
				mDialog.setOnClickListener_Negative(onDialogClick);
				mDialog.setOnClickListener_Positive(null);
				mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), ErrorCodeUtils.getErrCodeDesc(getApplicationContext(), errorType));
			}
			else
			{
				// Reached with a handler present only when errorType was negative. A new handler
				// replaces the old one only after the old one has finished.
				if(mErrorUse != null)
				{
					if(mErrorUse.isAlive() == false)
					{
						if(mDialog.isLoadingLogoAlive() == false)
						{
							mDialog.showLoadingLogo();
						}
						
						long[] lngaDev = new long[]{mDevice.mac};

						mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoor2History.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
						mErrorUse.start();						
					}
				}
				else
				{
					// First failure. The spinner stays up while ErrorMessageDelayHandler is given
					// the same listeners. Keeping it in mErrorUse makes the next failure go to the
					// alert.
					if(mDialog.isLoadingLogoAlive() == false)
					{
						mDialog.showLoadingLogo();
					}

					long[] lngaDev = new long[]{mDevice.mac};

					mErrorUse = new ErrorMessageDelayHandler(ActivityUserOverheaddoor2History.this, errorType, mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
					mErrorUse.start();					
				}
			}
		}
		
		@Override
		public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) 
		{
			// A completion without a node is ignored.
			if(nodeData != null)
			{
				// Clearing the handler means a later failure gets a delayed retry again instead of
				// an immediate alert.
				mErrorUse = null;
				
				mDialog.endLoadingLogo();
				
				mNodeData = nodeData;
				mintNodeKind = kindType;
				
				int connectType = CSTBNetClient.getInstance().getConnectType();
				
				// Only connect types 2 and 3 fetch nicknames and history. Any other type just
				// closes the spinner and sends nothing.
				if( 	(connectType == 2)
					||	(connectType == 3) )
				{
					sendGetNickName();
					
					// The old thread is interrupted and flagged, and the loop spins until it has
					// ended, so two pollers never run side by side.
					if( (mthread_GetList != null) && (mthread_GetList.isAlive()) )
					{
						mthread_GetList.interrupt();
						mblnThreadStop = true;
						
						while(mthread_GetList.isAlive())
						{
							
						}
					}

					// The stop flag must be cleared before the new thread starts, or its first
					// check would end it at once.
					mthread_GetList = null;
					mblnThreadStop = false;
					mthread_GetList = new Thread(mRunnable_GetList);
					mthread_GetList.start();

					// 0 makes the new thread send its request on the next pass.
					mintThreadCount = 0;

					mDialog.showLoadingLogo(5000);	
				}
			}
		}
	};
	
	View.OnClickListener onClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
				// Opens the start-date picker at the current start date. Picker and Calendar
				// months are both 0-based, so they pass through unchanged.
				case R.id.txtDateStart_user_overheaddoor_history :
					{
						mblnIsDataEnd = false;
						mblnIsOnDateDialog = true;
						
						DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityUserOverheaddoor2History.this, onDateSet, 
								mCalendar_start.get(Calendar.YEAR), mCalendar_start.get(Calendar.MONTH), mCalendar_start.get(Calendar.DAY_OF_MONTH));
						datePickerDialog.show();
					}
					break;
				case R.id.txtDateEnd_user_overheaddoor_history :					
					{
						mblnIsDataEnd = true;
						mblnIsOnDateDialog = true;
						DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityUserOverheaddoor2History.this, onDateSet, 
								mCalendar_end.get(Calendar.YEAR), mCalendar_end.get(Calendar.MONTH), mCalendar_end.get(Calendar.DAY_OF_MONTH));
						datePickerDialog.show();
					}
					break;
			
				case R.id.imgSearch_user_overheaddoor_history :
					// The range is checked before anything is sent. A start later than the end
					// shows a toast and sends nothing.
					if(checkDateValidByCale() == false)
					{
						Toast.makeText(getApplicationContext(), "結束時間請勿超過開始時間", Toast.LENGTH_SHORT).show();
						break;
					}
					
					mDialog.showLoadingLogo(5000);
					// If a thread is already running, setting the counter to 0 makes it resend on
					// its next tick. Otherwise a new thread is started.
					mintThreadCount = 0;
					
					if( (mthread_GetList == null) || (mthread_GetList.isAlive() == false) )
					{
						mblnThreadStop = false;
						mthread_GetList = new Thread(mRunnable_GetList);
						mthread_GetList.start();
					}
					
					LogCollect.d(TAG, "search button");
					break;
				
				case R.id.imgBack_user_overheaddoor_history :
					// Back closes the activity without setting a result code.
					finish();
					break;
	
				default :
					break;
			}
		}
		
	};
	
	/**
	 * Row taps have no action.
	 */
	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
		}
	};
	
	/**
	 * Applies a picked date to the start or end calendar, updates the matching label, and restarts
	 * the fetch the same way the search button does.
	 */
	DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) 
		{
			// Only the first callback after a picker opens is applied.
			if(mblnIsOnDateDialog)
			{
				mblnIsOnDateDialog = false;	
				
				int start_year_org = mCalendar_start.get(Calendar.YEAR);
				int start_month_org = mCalendar_start.get(Calendar.MONTH) + 1;
				int start_day_org = mCalendar_start.get(Calendar.DAY_OF_MONTH);
				
				int end_year_org = mCalendar_end.get(Calendar.YEAR);
				int end_month_org = mCalendar_end.get(Calendar.MONTH) + 1;
				int end_day_org = mCalendar_end.get(Calendar.DAY_OF_MONTH);

				if(mblnIsDataEnd)
				{
					// The picker month is 0-based, while checkDateValid takes 1-based months,
					// hence month + 1. A rejected date leaves the calendars, labels and request
					// all unchanged.
					if(checkDateValid(start_year_org, start_month_org, start_day_org, year, month + 1, day) == false)
					{
						Toast.makeText(getApplicationContext(), "結束時間請勿超過開始時間", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Calendar.MONTH takes the picker's 0-based month as it is.
					mCalendar_end.set(Calendar.YEAR, year);
					mCalendar_end.set(Calendar.MONTH, month);
					mCalendar_end.set(Calendar.DAY_OF_MONTH, day);
					
					// Label text has no zero padding, for example 2024/3/5.
					String strDateE = new StringBuilder(String.valueOf(mCalendar_end.get(Calendar.YEAR))).append("/")
							.append(mCalendar_end.get(Calendar.MONTH) + 1).append("/")
							.append(mCalendar_end.get(Calendar.DAY_OF_MONTH)).toString();
					
					txtDateEnd.setText(strDateE);
				}
				else
				{
					
					// A new start date is checked against the stored end date.
					if(checkDateValid(year, month + 1, day, end_year_org, end_month_org, end_day_org) == false)
					{
						Toast.makeText(getApplicationContext(), "結束時間請勿超過開始時間", Toast.LENGTH_SHORT).show();
						return;
					}
					
					mCalendar_start.set(Calendar.YEAR, year);
					mCalendar_start.set(Calendar.MONTH, month);
					mCalendar_start.set(Calendar.DAY_OF_MONTH, day);
					
					String strDateS = new StringBuilder(String.valueOf(mCalendar_start.get(Calendar.YEAR))).append("/")
							.append(mCalendar_start.get(Calendar.MONTH) + 1).append("/")
							.append(mCalendar_start.get(Calendar.DAY_OF_MONTH)).toString();
					
					txtDateStart.setText(strDateS);					
				}
				
				mDialog.showLoadingLogo(5000);
				mintThreadCount = 0;
				
				if( (mthread_GetList == null) || (mthread_GetList.isAlive() == false) )
				{
					mblnThreadStop = false;
					mthread_GetList = new Thread(mRunnable_GetList);
					mthread_GetList.start();
				}
			}
			
			
		}
	};
	
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() 
	{		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// -77 is the result code that onActivityResult and onStart treat as "close back to the
			// main page".
			setResult(-77);
			finish();
		}
	};
	
	/**
	 * Runs on the main thread, so the polling thread and the network callbacks post list and
	 * spinner changes through it.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
	        {
	        	case 0 : //send end
	        		// Posted by a zero-event history reply.
	        		mDialog.endLoadingLogo();
	        		break;
	        	case 1 : //new request: rows cleared
	        		// Posted by the polling thread just before each request, so the replies
	        		// rebuild the list from empty.
	        		mAdapter.mlstData.clear();
	        		mAdapter.notifyDataSetChanged();
	        		break;
				default :
					break;
	        }
		}
		
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_history);
		LogCollect.d(TAG, "onCreate");
		
		TextView txtListTitleTime;
		TextView txtListTitleAction;
		TextView txtListTitleBy;
		TextView txtListTitleEvent;
		ImageView imgBack;
		ImageView imgSearch;
		
		// DEVICE must be present. onResume and the polling thread read mDevice without a null
		// check.
		Intent iData = getIntent();
		mNodeData = (CSTBNetServiceMember.InfoData) iData.getSerializableExtra("NODE");
		mintNodeKind = iData.getIntExtra("KIND", 0);
		mDevice = (CSTBDeviceInfo) iData.getSerializableExtra("DEVICE");

		imgBack = (ImageView) findViewById(R.id.imgBack_user_overheaddoor_history);
		txtListTitleTime = (TextView) findViewById(R.id.txtListTitleTime_user_overheaddoor_history);
		txtListTitleAction = (TextView) findViewById(R.id.txtListTitleAction_user_overheaddoor_history);
		txtListTitleBy = (TextView) findViewById(R.id.txtListTitleBy_user_overheaddoor_history);
		txtListTitleEvent = (TextView) findViewById(R.id.txtListTitleEvent_user_overheaddoor_history);
		imgSearch = (ImageView) findViewById(R.id.imgSearch_user_overheaddoor_history);
		lstHistory = (ListView) findViewById(R.id.lstHistory_user_overheaddoor_history);
		txtDateStart = (TextView) findViewById(R.id.txtDateStart_user_overheaddoor_history);
		txtDateEnd = (TextView) findViewById(R.id.txtDateEnd_user_overheaddoor_history);
		
		txtListTitleTime.setText(getString(R.string.act_user_overheaddoor2_history_listtitle_time));
		txtListTitleAction.setText(getString(R.string.act_user_overheaddoor2_history_listtitle_action));
		txtListTitleBy.setText(getString(R.string.act_user_overheaddoor2_history_listtitle_by));
		txtListTitleEvent.setText(getString(R.string.act_user_overheaddoor2_history_listtitle_event));
		
		// One-pixel white divider between history rows.
		lstHistory.setDivider(new ColorDrawable(Color.WHITE));
		lstHistory.setDividerHeight(1);
		
		// Starting false lets the first onStart arm the flag instead of finishing.
		mblnNeedReturnToMainPage = false;
		mHashMap_nick = new HashMap<>();
		mDialog = new DialogUtils(this);
		mRecNotify = new Receive_Foreground(this, mDevice);
		
		mDialog.setOnClickListener_Negative(onDialogClick);
		
		// The default range runs from two days ago to today, so three calendar days are included.
		mCalendar_start = Calendar.getInstance();
		mCalendar_end = Calendar.getInstance();
		
		mCalendar_end.setTimeInMillis(System.currentTimeMillis());
		mCalendar_start.setTimeInMillis(System.currentTimeMillis());
		// add rolls over month and year boundaries. For example, March 1 becomes February 27, or
		// February 28 in a leap year.
		mCalendar_start.add(Calendar.DAY_OF_MONTH, -2);
		
		String strDateS = new StringBuilder(String.valueOf(mCalendar_start.get(Calendar.YEAR))).append("/")
														 .append(mCalendar_start.get(Calendar.MONTH) + 1).append("/")
														 .append(mCalendar_start.get(Calendar.DAY_OF_MONTH)).toString();
		
		String strDateE = new StringBuilder(String.valueOf(mCalendar_end.get(Calendar.YEAR))).append("/")
				 											 .append(mCalendar_end.get(Calendar.MONTH) + 1).append("/")
				 											 .append(mCalendar_end.get(Calendar.DAY_OF_MONTH)).toString();
		
		txtDateStart.setText(strDateS);
		txtDateEnd.setText(strDateE);
		
		mAdapter = new RSHAdapter(this);
		lstHistory.setAdapter(mAdapter);
		
		// fold the local IP string's bytes into the identifier sent with history requests
		String strIPInfo = CommonUtils.getLocalIpAddress(this);
		if(strIPInfo != null)
		{	
			byte[] baTmp = strIPInfo.getBytes();
			
			// Each character byte is shifted in from the right. "1.2" gives 0x31, then 0x312E,
			// then 0x312E32. A 64-bit long holds 8 bytes, so with a longer string such as an
			// 11-character address only the last 8 characters survive.
			mlngIPInfo = 0;
			
			for(int i = 0; i < baTmp.length; i++)
			{
				mlngIPInfo <<= 8;
				mlngIPInfo |= baTmp[i];
			}
		}
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
		imgSearch.setClickable(true);
		imgSearch.setOnClickListener(onClick);
		txtDateStart.setClickable(true);
		txtDateStart.setOnClickListener(onClick);
		txtDateEnd.setClickable(true);
		txtDateEnd.setOnClickListener(onClick);
	}
	
	/**
	 * Resets the stop and picker flags and reconnects. The outcome arrives through onStatus, which
	 * starts polling on success.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		mblnThreadStop = false;
		mblnIsOnDateDialog = false;
		mRecNotify.startReceive();
		
		long[] lngaDev = new long[]{mDevice.mac};
		
		CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, lngaDev, onRecv, onStatus);
	}
	
	/**
	 * Runs after onCreate and on every return to the foreground. The second and later runs close
	 * the activity unless onActivityResult has cleared the flag in between.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		if(mblnNeedReturnToMainPage)
		{
			setResult(-77);
			finish();
		}
		else
		{
			mblnNeedReturnToMainPage = true;
		}
	}
	
	/**
	 * Undoes onResume. It stops the poller, closes the spinner, disconnects, stops notifications,
	 * and stops and forgets any retry handler.
	 */
	@Override
	protected void onPause() 
	{		
		super.onPause();
		mblnThreadStop = true;
		if( (mthread_GetList != null) && (mthread_GetList.isAlive()) )
		{
			mthread_GetList.interrupt();
		}
		mDialog.endLoadingLogo();
		CSTBNetClient.getInstance().disconnect();
		mRecNotify.stopReceive();
		
		if(mErrorUse != null)
		{
			mErrorUse.stop();
			mErrorUse = null;
		}
		
		mDialog.clear();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	/**
	 * A result of -77 or lower is passed up and closes this activity too. Any other result keeps
	 * it open on the next onStart.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode <= -77)
		{
			setResult(resultCode);
			finish();
		}
		else
		{
			mblnNeedReturnToMainPage = false;
		}
	}
	
	/**
	 * Only records the new orientation, and the layout is left as it is.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
    	if(oldOrientation != newConfig.orientation)
    	{
    		int orientation = newConfig.orientation;
    		oldOrientation = newConfig.orientation;
    	}
	}
	
	/**
	 * Polling loop with a 50 ms tick. On each pass it either sends a history request (count 0),
	 * resets the count after 800, or simply counts up.
	 */
	Runnable mRunnable_GetList = new Runnable()
	{
		@Override
		public void run() 
		{
			// The loop exits when the interrupt flag is seen at its top or when mblnThreadStop is
			// set.
			while(!Thread.interrupted())
			{
				if(mblnThreadStop)
				{
					break;
				}
				
				if(mintThreadCount == 0)
				{
					CSTBCore icmd = new CSTBCore();
					// The matching reply is the core-interface command -73 handled in onRecv.
					icmd.interface_type = 0;
					icmd.command_type = -74;
					
					CSTBCore.HistoryTimeHoeizon idev = new CSTBCore.HistoryTimeHoeizon();
					idev.identify.box_mac = mDevice.box_mac;
					idev.identify.kit_mac = mDevice.mac;
					idev.identify.device_id = mDevice.device_id;
					idev.identify.device_type = mDevice.main_type;
					// Echoed back in replies so onRecv can drop replies meant for other clients.
					idev.identify_from = mlngIPInfo;
					
					idev.start_year = (short) mCalendar_start.get(Calendar.YEAR);
					// Calendar months are 0-based, while the request carries 1-based months.
					idev.start_month = (byte) (mCalendar_start.get(Calendar.MONTH) + 1);
					idev.start_day = (byte) mCalendar_start.get(Calendar.DAY_OF_MONTH);

					// Times are fixed so that the start and end days are both included in full.
					idev.start_hour = 0;
					idev.start_min = 0;
					idev.start_sec = 0;
					
					idev.end_year = (short) mCalendar_end.get(Calendar.YEAR);
					idev.end_month = (byte) (mCalendar_end.get(Calendar.MONTH) + 1);
					idev.end_day = (byte) mCalendar_end.get(Calendar.DAY_OF_MONTH);
					
					idev.end_hour = 23;
					idev.end_min = 59;
					idev.end_sec = 59;
					
					
					icmd.data = idev.PkgToByte256();
					icmd.data_size = 41;
					
					// Each new request clears the rows, so the replies it brings rebuild the list
					// from empty. Message 1 clears them on the UI thread, queued ahead of the
					// request's replies.
					mHandler.sendEmptyMessage(1);
					CSTBNetClient.getInstance().sendData(icmd.toByteArray());
					LogCollect.d(TAG, "send history");

					mintThreadCount++;
				}
				else
				if(mintThreadCount > 800)
				{
					mintThreadCount = 0;
				}
				else
				{
					mintThreadCount++;
				}
				
				if(mblnThreadStop)
				{
					break;
				}
				
				// An interrupt during the sleep lands in the catch, which clears the interrupt
				// flag. The loop then carries on until mblnThreadStop is seen.
				try 
				{
					Thread.sleep(50);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			
			}//end of while(!Thread.interrupted())

		}
	};
	
	/************************************************************* Method ***************************************************************************/
	private boolean checkDateValidByCale()
	{
		// Same check as checkDateValid, applied to the stored calendars with their months
		// converted to 1-based.
		int start_year_org = mCalendar_start.get(Calendar.YEAR);
		int start_month_org = mCalendar_start.get(Calendar.MONTH) + 1;
		int start_day_org = mCalendar_start.get(Calendar.DAY_OF_MONTH);
		
		int end_year_org = mCalendar_end.get(Calendar.YEAR);
		int end_month_org = mCalendar_end.get(Calendar.MONTH) + 1;
		int end_day_org = mCalendar_end.get(Calendar.DAY_OF_MONTH);
		
		return checkDateValid(start_year_org, start_month_org, start_day_org, end_year_org, end_month_org, end_day_org);
	}
	
	/**
	 * Returns true when the start day is not after the end day. Month and day are 1-based. Because
	 * days stay at or below 31 and months at or below 12, the ordinals keep calendar order.
	 */
	private boolean checkDateValid(int start_year_org, int start_month_org, int start_day_org,
								int end_year_org, int end_month_org, int end_day_org)
	{
		// Dates are mapped to an ordinal with 31-day months: 2024/3/5 becomes 2024*372 + 3*31 + 5 = 753026. A
		// start equal to the end is valid.
		int startN = start_year_org * 12 * 31 + start_month_org * 31 + start_day_org;
		int endN = end_year_org * 12 * 31 + end_month_org * 31 + end_day_org;
		
		return (startN <= endN);
	}
	
	
	/**
	 * Asks the node for the phone-to-nickname list, whose reply is command 72 in onRecv. Unlike
	 * the history request, it is sent to mNodeData and mintNodeKind explicitly. It does nothing
	 * when the kind is 0 or the node or device is missing.
	 */
	private void sendGetNickName()
	{
		if( 	(mintNodeKind == 0)
			||  (mNodeData == null) 
			||  (mDevice == null) )
		{
			return;	
		}

		CSTBCore icmd = new CSTBCore();
		icmd.interface_type = 4;
		icmd.command_type = 71;

		CSTBCore.NameOfPhoneNumberList idev = new CSTBCore.NameOfPhoneNumberList();

		// The device writes its own identity into the request.
		mDevice.exportPKG(idev.identify);

		icmd.data = idev.PkgToByte256();
		icmd.data_size = -28;

		CSTBNetClient.getInstance().sendData(icmd.toByteArray(), mNodeData, mintNodeKind);
	}
	
	/************************************************************* Class ***************************************************************************/
	public class RSHMember
	{
		/**
		 * Display time built from the event fields.
		 */
		public String strTime;
		/**
		 * Sort key used by the comparator in onRecv.
		 */
		public long lngTimeSec;
		public String strActionName;
		/**
		 * Displayed author, which may be a nickname in place of the raw phone number.
		 */
		public String strByName;
		public String strEvent;
		
		/**
		 * True when strUserPhone passed the phone format check. Only such rows are renamed by the
		 * nickname reply.
		 */
		public boolean blnIsPhone = false;
		/**
		 * Raw by-name from the packet, kept so nicknames can be looked up after strByName has
		 * changed.
		 */
		public String strUserPhone;
	}
	
	/**
	 * List adapter over RSHMember rows. Each row shows time, action, author and event.
	 */
	public class RSHAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		/**
		 * Exposed directly. onRecv and mHandler add to it or clear it and then call
		 * notifyDataSetChanged themselves.
		 */
		public ArrayList<RSHMember> mlstData = null;
		
		/**
		 * With null a fresh empty list is created. Otherwise the given list object itself is used.
		 */
		public RSHAdapter(Context c, ArrayList<RSHMember> lstSrc) 
		{
			mInflater = LayoutInflater.from(c);
			
			if(lstSrc == null)
			{
				mlstData = new ArrayList<RSHMember>();
			}
			else
			{
				mlstData = lstSrc;
			}
		}

		public RSHAdapter(Context c) 
		{
			this(c, null);
		}

		@Override
		public int getCount() 
		{
			return mlstData.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return mlstData.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// The row position doubles as its id.
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder_RSH holder;
			
			// A new row view stores its four text views in a holder tag, so recycled views skip
			// findViewById.
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.item_history, parent, false);
				holder = new ViewHolder_RSH();
				
				holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime_historylist);
				holder.txtAction = (TextView) convertView.findViewById(R.id.txtAction_historylist);
				holder.txtBy = (TextView) convertView.findViewById(R.id.txtBy_historylist);
				holder.txtEvent = (TextView) convertView.findViewById(R.id.txtEvent_historylist);
				
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder_RSH) convertView.getTag();
			}
			
			// A position outside mlstData leaves the row with its recycled text, and no exception
			// is raised.
			try
			{
				RSHMember info = mlstData.get(position);
				
				holder.txtTime.setText(info.strTime);
				holder.txtAction.setText(info.strActionName);
				holder.txtBy.setText(info.strByName);
				holder.txtEvent.setText(info.strEvent);
			}
			catch(IndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}

			return convertView;
		}
		
		/**
		 * Text views of one history row, cached in the view's tag.
		 */
		class ViewHolder_RSH 
		{
			TextView txtTime;
			TextView txtAction;
			TextView txtBy;
			TextView txtEvent;
		}
	}
	

}
