package com.box.satrizon.netservice;

import android.app.Service;
import android.text.format.Time;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.QueueUtils;
import java.util.Arrays;

public class CSTBNetService extends Service
{
	// service內容
	private CSTBLocalClient mClientLocal = null;			
	private long mlngIdentifyId;
	private String mstrPhone_user;
	private String mstrPhone_client;
	private int mintLoginMode;
	public int mintGlobalConnectType;
	
	// targetnode(cmd傳遞)
	private CSTBNetServiceMember.InfoData mTargetNode;
	private int mTargetNodeKindType;
	
	// service thread
	public boolean mblnThreadStop;
	
	// local buf
	private boolean mblnLogCmdShow = true;		
	/**
	 * Round-robin cursor kept between ticks of the server loop.
	 */
	private int intServerNo_st = 0;
	
	/**
	 * Server-side state machine: 0 auto-connect, 1 connect request, 2 SSID query, 3 device config,
	 * and 4/5 counting until the node drops back to state 0.
	 */
	Runnable mRunnable_state_server = new Runnable() 
	{
        public void run() 
        {
        	//
        	// Service Loop
        	//    
        	while (!Thread.interrupted())
        	{			
        		//
        		// Loop Exit Check
        		//   
    			if (mblnThreadStop) break;	
    			
        		//
        		// Service Duty
        		//
    			try 
    			{
				    Thread.sleep(200);	    
				}
    			catch (InterruptedException e) {}
    			
    			//--- 離開迴道 ---
    			if (mblnThreadStop) break;	
    			if (Thread.interrupted()) break;
    			
    			CSTBNetServiceMember client = null;
    			int intNodeSize = getNodeListSize();
	        	if (intNodeSize <= 0) continue;
    			// Round-robin: one server node per 200 ms tick, and the cursor advances before
    			// use. With 3 nodes it visits 1, 2, 0, 1... It also wraps if the list has shrunk
    			// below the cursor.
    			intServerNo_st++;
    			if ( intServerNo_st >= intNodeSize ) intServerNo_st = 0 ;
    			client = getTargetNode(intServerNo_st);
    			
    			//
    			//--- Server連線中,進行管理 ---
    			//	
	        	if (client!=null && client.getIsServer())
	        	{
			        switch (client.intState_server) 
			        {
			            case 0: 
			            	client.intStateCount_server = 0;
			            	//--------- Auto-Connect ---------			            	
			            	switch (mintGlobalConnectType)
			            	{
			            		case 2:
			            		case 3:
					            	client.intState_server = 1;							            	
			            			break;		            			
			            		default:
			            			// Any connect type other than 2 or 3 returns from run(), so
			            			// the whole server thread ends here rather than only skipping
			            			// this node.
			            			return;
			            	}		            	
			                break;
			            case 1:
				            client.intState_server = 2;
				            //--------- Special Setting ---------
					        if ( mTargetNodeKindType==2 && mTargetNode!=null)
					        {
					        	if ( mTargetNode.mac==client.getBoxMac() )
					        	{
					        		if (!client.getIsServerAuth())
						        	{
						        		CSTBCore icmd = new CSTBCore();
								        icmd.command_type = 122;
								        icmd.data_size = 8;
										long thisMac = client.getBoxMac(); 
										// The MAC goes out little-endian in 8 bytes. For example,
										// 0x0A0B becomes data[0]=0x0B, data[1]=0x0A, and
										// data[2..7]=0.
										icmd.data[0] =  (byte)((thisMac) & 0xFF);
										icmd.data[1] =  (byte)((thisMac>>8) & 0xFF);
										icmd.data[2] =  (byte)((thisMac>>16) & 0xFF);
										icmd.data[3] =  (byte)((thisMac>>24) & 0xFF);
										icmd.data[4] =  (byte)((thisMac>>32) & 0xFF);
										icmd.data[5] =  (byte)((thisMac>>40) & 0xFF);
										icmd.data[6] =  (byte)((thisMac>>48) & 0xFF);
										icmd.data[7] =  (byte)((thisMac>>56) & 0xFF);
								        if (sendDataToTranferBuf(2, icmd.toByteArray(),client.getServerSrcNo())==true)
								        {
								        	if (mblnLogCmdShow)
								        	{
								        		LogCollect.d("CSTBNetService", "(Server"+(int)client.getServerSrcNo()+")Connect-To:" + thisMac);
								        	}
								        }	
						        	}
					        	}
					        }
			            	break;
			            case 2:
				            client.intState_server = 3;
				            if (client.getIsServerAuth() && client.getBoxSSID().equals("")==true)
				            {
				            	CSTBCore icmd = new CSTBCore();
						         	icmd.command_type = 19;
						        icmd.data[0] = 0x10;
						        icmd.data_size = 1;				            						        
						        if (sendDataToTranferBuf(2, icmd.toByteArray(),client.getServerSrcNo())==true)
						        {
						        	if (mblnLogCmdShow)
						        	{
						        		LogCollect.d("CSTBNetService", "(Server"+(int)client.getServerSrcNo()+")Get-Box-Set-SSID");
						        	}
						        }		                	
				            }
			            	break;
			            case 3:
				            client.intState_server = 4;
							//--------- Init-Local-Config ---------
			            	boolean blnAutoConn = mClientLocal.getServerConfig(1);
			            	if (blnAutoConn==false )
			            	{
			            		// The device setting is requested only when the counter is 0.
			            		// Otherwise the counter runs 1..7 and wraps at 8, so a request
			            		// goes out every 8th pass through state 3.
			            		if (client.intGetDeviceCount_server==0)
			            		{
			            			client.intGetDeviceCount_server += 1;
					        		CSTBCore icmd = new CSTBCore();
							        icmd.command_type = 27;
							        CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
					        		idev.box_mac = client.getBoxMac();
					        		idev.kit_mac = 0;
					        		idev.device_type = 0;
					        		idev.device_id = 0;					        		
							        icmd.data = idev.PkgToByte256();
							        icmd.data_size = 19;				            						        
							        if (sendDataToTranferBuf(2, icmd.toByteArray(),client.getServerSrcNo())==true)
							        {
							        	if (mblnLogCmdShow)
							        	{
							        		LogCollect.d("CSTBNetService", "(Server"+(int)client.getServerSrcNo()+") Get Device-Setting(in box)");
							        	}
							        }	
							        // This continue restarts the outer while loop, skipping the
							        // rest of this tick. The state is already 4, so the
							        // device-setting request goes out only once per cycle.
							        continue;
			            		}
			            		else
			            		{
			            			int countLimit = 8;
			            			client.intGetDeviceCount_server += 1;
			            			if (client.intGetDeviceCount_server>=countLimit) client.intGetDeviceCount_server=0;
			            		}
			            	}						            	
			            	break;
			            case 4:
			            case 5:
			            	int limitCount = 120;
			            	if (mTargetNode==null)
			            	{
			            		if (mintGlobalConnectType==2 ||
			            			mintGlobalConnectType==1)
			            		{
			            			// Counts are per visit, and each server node is visited once
			            			// every N ticks of 200 ms. With one node, 150 visits is about
			            			// 30 s and 600 is about 120 s.
			            			limitCount = 15*10;
			            		}
			            		else
			            		{
			            			limitCount = 60*10;
			            		}
			            	}
			            	//--- Echo-Counter ---
			            	if (client.intStateCount_server<0) client.intStateCount_server= 0;
			            	else if (client.intStateCount_server<Integer.MAX_VALUE) client.intStateCount_server+=1;
			            	if (client.intStateCount_server>limitCount)
			            	{
			            		client.intStateCount_server= 0;
			            		client.intState_server = 0;
			            	}
			            	break;
				    } 

	        	}
    		}    		
        }
	};
	
	/**
	 * Local state machine, stepping every node on each 60 ms tick: 0 auto-connect, 1 login, 2 set
	 * time, 3 SSID, 4 device config, and 5/6 echo and timeout.
	 */
	Runnable mRunnable_state_local = new Runnable() 
	{
        public void run() 
        {
        	//
        	// Service Loop
        	//    
        	while (!Thread.interrupted())
        	{			
        		//
        		// Loop Exit Check
        		//   
    			if (mblnThreadStop) break;	
    			
        		//
        		// Service Duty
        		//
    			try 
    			{
				    Thread.sleep(60);	    
				}
    			catch (InterruptedException e) {}
    			
    			//--- 離開迴道 ---
    			if (mblnThreadStop) break;	
    			if (Thread.interrupted()) break;
    			
	        	CSTBNetServiceMember client = null;
	        	int intNodeSize = getNodeListSize();
	        	if (intNodeSize <= 0) continue;	        	
    			for (int intNo_st=0;intNo_st<intNodeSize;intNo_st++ )
	        	{
        			client = getTargetNode(intNo_st);
        			if (client!=null)
        			{
        				if ( client.getIsLocal() )
        				{
					        switch (client.intState_local) 
					        {
					            case 0: 
					            	//--------- Auto-Connect ---------
					            	client.intStateCount_local = 0;
					            	switch (mintGlobalConnectType)
					            	{
					            		case 1:
						            		// Connect type 1 skips login, time and config, and
						            		// goes straight to echo state 5.
						            		client.intState_local = 5;
						            		break;
					            		case 2:
					            		case 3:
							            	client.intState_local = 1;							            	
					            			break;
					            		default:
					            			// Any connect type other than 1, 2 or 3 returns from
					            			// run() and ends the local thread for every node, not
					            			// just this one.
					            			return;
					            	}
						            break;
					            case 1:
					            	// A node that is already set up skips login and goes directly
					            	// to the echo state.
					            	if (client.getIsLocalSetup()==true) 
					            	{
						            	client.intState_local = 5;
						            	break;
					            	}
						            client.intState_local = 2;
						            String strUserPhone = mstrPhone_user;
						            if (!strUserPhone.equals("") )
						            {
						            	String strClientPhone = "";
							            if (mintLoginMode==1 || 
							            	mintLoginMode==3)
							            {
							            	strClientPhone = mstrPhone_client;
							            	// With no client phone in login mode 1 or 3, no login
							            	// is sent. The state is already 2, so the next tick
							            	// goes on to set the date and time.
							            	if (strClientPhone.equals("")==true) break;
							            }
								        CSTBCore icmd = new CSTBCore();
								        icmd.interface_type = 4;
								        icmd.command_type = 15;
								        CSTBCore.LoginNumber idev = new CSTBCore.LoginNumber();
						        		if (mintLoginMode==1 || 
								            mintLoginMode==3)
						        		{
						        			// copyOf pads with zero bytes, or truncates, to
						        			// exactly 20 bytes. getBytes() uses the platform
						        			// default charset.
						        			idev.user_name = Arrays.copyOf(strClientPhone.getBytes(), 20);
						        		}
						        		else
						        		{
						        			idev.user_name = Arrays.copyOf(strUserPhone.getBytes(), 20);
						        		}
								        idev.identify_id = mlngIdentifyId;
								        idev.serial_no = client.mbDeviceRightSerialNo_local;
								        icmd.data = idev.PkgToByte256();
								        icmd.data_size = 29;				            						        
								        if (sendDataToTranferBuf(client,1, icmd.toByteArray())==true)
								        {
								        	if (mblnLogCmdShow)
								        	{
								        		LogCollect.d("CSTBNetService", "(Local)("+client.mintThreadSerialNo+")UA_Login-Account");
								        	}
								        }	
						            }
							        break;
					            case 2:
							        Time systime = new Time();
							        if (systime!=null)
							        {
							        	systime.setToNow();
								        CSTBCore icmd = new CSTBCore();
								        icmd.command_type = 84;
								        CSTBCore.DeviceDateTime icmd3 = new CSTBCore.DeviceDateTime();
								        icmd3.year = (short)systime.year;
								        // Time.month is 0-based, so 1 is added to give 1..12.
								        icmd3.month = (byte)(systime.month+1);
								        icmd3.day = (byte)systime.monthDay;
								        icmd3.hour = (byte)systime.hour;
								        icmd3.min = (byte)systime.minute;
								        icmd3.sec = (byte)systime.second;
								        icmd.data = icmd3.PkgToByte256();
								        icmd.data_size = 7;				            						        
								        if (sendDataToTranferBuf(client,1, icmd.toByteArray())==true)
								        {
								        	if (mblnLogCmdShow)
								        	{
								        		LogCollect.d("CSTBNetService", "(Local)("+client.mintThreadSerialNo+")Set-Datetime");
								        	}
								        }		
							        }			            		
						            // Nodes that are already set up, or not authorized, skip
						            // straight to the echo state 5. Only authorized nodes that are
						            // not set up go on to the SSID step in state 3.
						            if (client.getIsLocalSetup() == true)
						            {
						            	client.intState_local = 5;
						            }
						            else
						            {
						            	if ( !client.getIsLocalAuth() ) client.intState_local = 5;
						            	else client.intState_local = 3;
						            }
						            break;
					            case 3:
						            client.intState_local = 4;
							        if (client.getIsLocalSetup() == false)
							        {
							        	if (client.intGetDeviceCount_local == 0)
							        	{							        		
								        	CSTBCore icmd = new CSTBCore();
								        	icmd.command_type = 19;
									        icmd.data[0] = 0x10;
									        icmd.data_size = 1;				            						        
								        	if (sendDataToTranferBuf(client,1, icmd.toByteArray())==true)
									        {
									        	if (mblnLogCmdShow)
									        	{
									        		LogCollect.d("CSTBNetService", "(Local)("+client.mintThreadSerialNo+")Get-Box-Set-SSID");
									        	}
									        }
							        	}
					        	        
					        		}
						            break;
					            case 4:
				            		//--------- Init-Local-Config ---------
					            	client.intState_local = 5;
							        if (client.getIsLocalSetup() == false)
							        {
							        	// If a device list is already held, the counter steps 1, 2
							        	// and wraps at 3 without sending. Otherwise it cycles 0..4
							        	// and the request is sent every pass.
							        	if (client.intGetDeviceCount_local != 0 && client.getLocalDeviceList().size()>0)
							        	{
							        		client.intGetDeviceCount_local += 1;
					            			if (client.intGetDeviceCount_local>=3) client.intGetDeviceCount_local=0;
					            			break;
							        	}
							        	else
							        	{
							        		if (client.intGetDeviceCount_local>=4) 
							        		{
							        			client.intGetDeviceCount_local = 0;
							        		}
							        		else client.intGetDeviceCount_local+=1;
							        	}
						        		CSTBCore icmd = new CSTBCore();
								        icmd.command_type = 27;
								        CSTBCore.KitDeviceIdentify idev = new CSTBCore.KitDeviceIdentify();
						        		idev.box_mac = client.getBoxMac();
						        		idev.kit_mac = 0;
						        		idev.device_type = 0;
						        		idev.device_id = 0;					        		
								        icmd.data = idev.PkgToByte256();
								        icmd.data_size = 19;				            						        
								        if (sendDataToTranferBuf(client,1, icmd.toByteArray())==true)
								        {
								        	if (mblnLogCmdShow)
								        	{
								        		LogCollect.d("CSTBNetService", "(Local)("+client.mintThreadSerialNo+")Get-Device-Setting");
								        	}
								        }
							        }			            		
				            		
						            break;
					            case 5:
					            case 6:
					            	int limitCount = 120;
					            	// State 6 ends its cycle sooner, after 70 ticks instead of
					            	// 120.
					            	if (client.intState_local == 6) limitCount = 70;
					            	
					            	//--- Echo-Counter ---
					            	if (client.intStateCount_local<0) client.intStateCount_local= 0;
					            	else if (client.intStateCount_local<Integer.MAX_VALUE) client.intStateCount_local+=1;		
					            	
					            	//--- 2秒一次ECHO ---
					            	if (mintGlobalConnectType != 1)
					            	{
						            	// The counter restarts at 1, so echoes go out at counts
						            	// 40, 80 and 120. That is about every 2.4 s of 60 ms
						            	// sleeps, plus loop time.
						            	if (client.intStateCount_local%40==0)
						            	{
							            	CSTBCore icmd = new CSTBCore();
									        icmd.command_type = 4;
									        icmd.data_size = 0;
											if (sendDataToTranferBuf(client,1, icmd.toByteArray())==true)
											{
												if (mblnLogCmdShow)
								        		{
								        			LogCollect.d("CSTBNetService", "(Local)("+client.mintThreadSerialNo+")ECHO");
								        		}
								        	}
						            	}
					            	}
					            	
					            	//--- Client-Duty:連線時間定時斡旋,控制連線是否存在取消 --
					            	if (client.intStateCount_local==1)
					            	{	
					            		if (client.intDutyCount_socket > 15)
					            		{
					            			if (mTargetNode!=null)
					            			{
						            			if (mTargetNode.mac==client.getBoxMac())
						            			{
						            				LogCollect.e("CSTBNetService", "E_TIMEOUT:lState connect");
						            				//--------------------------------------------------------
						    						//--- 對client發出command(error)
						            				//--------------------------------------------------------
						            				sendErrorMessageToClient(3,1,client.getInfoClone());
						            			}
					            			}
				            				client.intDutyCount_socket = 0;
				            				client.intDutyCount_cmd = 0;
				            				client.intSkipDutyCount_cmd = 0;
				            				QueueUtils.CSTBTool.clearQueue(client.localRecvQ);
					    					QueueUtils.CSTBTool.clearQueue(client.localSendQ);
				            				// Once isLocal is false, this loop no longer handles
				            				// the node until something sets it again.
				            				client.setIsLocal(false);
				            				client.setIsLocalAuth(false);
				            				client.setIsLocalSetup(false);
					            		}
					            		break;
					            	}
					            	
					            	//--------- Auto-Updata ---------
					            	if (client.intStateCount_local>limitCount)
					            	{
						            	if (mintGlobalConnectType!=1)
						            	{
							            	CSTBCore icmd = new CSTBCore();
									        icmd.command_type = 4;
									        icmd.data_size = 0;
											if (sendDataToTranferBuf(client,1, icmd.toByteArray())==true)
									        {
									        	if (mblnLogCmdShow)
							            		{
							            			LogCollect.d("CSTBNetService", "(Local)("+client.mintThreadSerialNo+")ECHO");
							            		}
									        }
						            	}
					            		client.intStateCount_local= 0;
					            		client.intState_local = 0;
					            	}
					            	break;
						    } 
        				}
        			}
        		} 
    		} 
        }
	};	
	
	
	
}
