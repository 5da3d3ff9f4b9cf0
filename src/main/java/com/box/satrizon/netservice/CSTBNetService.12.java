package com.box.satrizon.netservice;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netservice.utility.DeviceBoxSSIDData;
import com.box.satrizon.netservice.utility.DeviceLocalData;
import com.box.satrizon.netservice.utility.SQLDevice;
import com.box.satrizon.utility.CommonUtils;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.QueueUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public class CSTBNetService extends Service
{
  //===== 變數宣告 ==============================================================
  private Messenger                            mMessenger_Client          = null;   //連接端傳送數據用
  private boolean                              mblnIsConnectBoardcast     = false;  //是否連接方已經在前景 (Broadcast)
  private boolean                              mblnLogCmdShow             = true;   //CMD訊息顯示控制
  private int                                  mintSerialCount            = 0;      //編號(流水號)
  private int                                  mintServerNoNum            = 0;      //Server No. Count
  SQLDevice                                    mSQLDevice                 = null;   //Local端裝置SQL
  private CopyOnWriteArrayList<CSTBNetServiceMember> mlstNode             = null;   //節點清單
  private volatile ReadWriteLock               mLockNode                  = null;   //節點清單鎖定
  private volatile boolean[]                   mblnIsError_server         = null;   //連接伺服器是否有錯誤
  private QueueUtils[]                         mSendQ_server              = null;   //送往伺服器資料緩存區
  private HashMap<Long,DeviceBoxSSIDData>      mHashMap_NodeSSID          = null;   //節點名稱清單





  //******************************************************************************
  //--- 主被動裝置 Notify 通知 ---
  //******************************************************************************
  public synchronized void procNotify(int intKind, CSTBDeviceInfo idev, CSTBDeviceInfo idev2)
  {
    boolean blnIsError = true;

    //--- 判斷是否為不合理事件 ---
    if ((idev != null) && (idev.box_mac != 0) && (idev.mac != 0))
    {
      blnIsError = false;

      //--- 事件判斷 ---
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

      //先抓此KitMAC上次紀錄時間
      DeviceLocalData sqldata = null;
      DeviceLocalData[] ldata = mSQLDevice.readListDataForKit(idev.box_mac, idev.mac);
      if ((ldata != null) && (ldata.length > 0))
      {
        sqldata = ldata[0];
      }

      //判斷重複與否
      int intEventMsg = 0;
      String strEventTime = "";
      byte bEventSerialNo = 0;  //一個Byte

      boolean blnIsSerialNotifyMode = false;  //是否為序號事件模式(包含RS,HGBoxWA)

      if (sqldata != null)
      {
        //取數值
        bEventSerialNo = (byte) (sqldata.last_event_serial_no & 0xFF);
        //門鈴類型
        if ((idev.main_type == 7) || (idev.main_type == 301) || (idev.main_type == 327) ||
            (idev.main_type == 10) || (idev.main_type == 26) || (idev.main_type == 28))
        {
          strEventTime = sqldata.last_doorbell_event_time;
          intEventMsg = sqldata.last_doorbell_event_msg;
        }
        else
        {
          strEventTime = sqldata.last_smartplug_event_time;
          intEventMsg = sqldata.last_smartplug_event_msg;
        }
      }

      if ((sqldata != null) && (strEventTime.equals("") == false))
      {
        Date DateLastNotify = null;

        try
        {
          DateLastNotify = sdf.parse(strEventTime);
        }
        catch (ParseException e)
        {
          e.printStackTrace();
        }

        if (DateLastNotify != null)
        {
          //上次
          long llongLastTimeSec = DateLastNotify.getTime();
          llongLastTimeSec = llongLastTimeSec/1000;
          llongLastTimeSec = Math.abs(llongLastTimeSec);
          //這次
          long llongThisTimeSec = idev.datetime.getTime();
          llongThisTimeSec = llongThisTimeSec/1000;
          llongThisTimeSec = Math.abs(llongThisTimeSec);

          //--- 事件類型 ---
          boolean blnIsType_HGBoxWA = false;  //HGBox WallAlarm
          boolean blnIsType_RS      = false;  //捲門事件

          if ((idev.main_type == 310) || (idev.main_type == 311) ||
              (idev.main_type == 319) || (idev.main_type == 320) ||
              (idev.main_type == 321) || (idev.main_type == 322))
          {
            blnIsSerialNotifyMode = true;
            blnIsType_HGBoxWA = true;
          }
          else if (idev.main_type == 302)
          {
            blnIsSerialNotifyMode = true;
            blnIsType_RS = true;
          }

          //--- 依不同設備作判斷 ---
          if (blnIsSerialNotifyMode == true)
          {
            //序號模式 (HGBox, RS等)
            boolean blnIsAlarm = false;
            if (blnIsType_HGBoxWA == true)
            {
              switch (idev.message)
              {
              case 1:
              case 2:
              case 4:
              case 9:
              case 15:
              case 23:
              case 24:
                blnIsAlarm = true;  //立刻通知的事件
                break;
              }
            }
            else if (blnIsType_RS == true)
            {
              switch (idev.message)
              {
              case 14:
                blnIsAlarm = true;  //立刻通知的事件
                break;
              }
            }

            if ((intEventMsg == idev.message) && (bEventSerialNo == idev.message_serial_no))
            {
              //同一事件和序號

              if (llongLastTimeSec >= llongThisTimeSec)
              {
                //時間比較(發生時間沒比較新)
                blnIsError = true;
              }
            }
            //訊息不同
            else if (llongLastTimeSec > llongThisTimeSec)
            {
              //時間比較(發生時間沒比較新)
              if (blnIsAlarm == false)  //緊急通知的保留
              {
                blnIsError = true;
              }
            }
          }
          else
          {
            //事件加秒數模式
            if (intEventMsg == idev.message)
            {
              //同一事件

              if (llongLastTimeSec >= llongThisTimeSec)
              {
                //時間比較(發生時間沒比較新)
                blnIsError = true;
              }
            }
            //訊息不同
            else if (llongLastTimeSec > llongThisTimeSec)
            {
              //時間比較(發生時間沒比較新)
              blnIsError = true;
            }
          }
        }
      }

      //--- 寫入SQL後通知---
      if (blnIsError == false)
      {
        //還需要寫入判斷SQL內容並進行儲存
        if (sqldata == null)
        {
          sqldata = new DeviceLocalData();
          sqldata.boxmac = idev.box_mac;
          sqldata.kitmac = idev.mac;
        }

        //門鈴類型
        if ((idev.main_type == 7) || (idev.main_type == 301) || (idev.main_type == 327) ||
            (idev.main_type == 10) || (idev.main_type == 26) || (idev.main_type == 28))
        {
          sqldata.last_doorbell_event_msg = idev.message;
          sqldata.last_doorbell_event_time = sdf.format(idev.datetime);

          //--- 序號集中歸零 ---
          sqldata.last_event_serial_no = 0;

          //--- 判斷 Push 開關 ---
          if (idev.devDoorBell.dbell_enable_push_notification == 0)  //推播功能關閉
          {
            blnIsError = true;
          }
        }
        else
        {
          sqldata.last_smartplug_event_msg = idev.message;
          sqldata.last_smartplug_event_time = sdf.format(idev.datetime);
          if (blnIsSerialNotifyMode == true)
          {
            sqldata.last_event_serial_no = idev.message_serial_no;
          }
          else
          {
            sqldata.last_event_serial_no = 0;  //接續序號歸零
          }
        }
        mSQLDevice.writeListDataForKit(sqldata);
      }
    }

    if (blnIsError == false)
    {
      //依前景狀態選擇通知方式
      if (mblnIsConnectBoardcast == false)
      {
        //不在前景狀態下用Notify方式
        sendNotifyNotification(intKind, idev, idev2);
      }
      else
      {
        //在前景狀態下用Intent-Broadcast方式
        sendNotifyBroadcast(intKind, idev, idev2);
      }
    }
  }

  //******************************************************************************
  //--- 通知 Notification ---
  //******************************************************************************
  private void sendNotifyNotification(int intKind, CSTBDeviceInfo idev, CSTBDeviceInfo idev2)
  {
    CSTBNetServiceMember node = null;
    if ((idev != null) && (idev.box_mac != 0) && (idev.message != 0))
    {
      //取Node資料
      int intNodeMax = getNodeListSize();
      for (int jj = 0; jj < intNodeMax; jj++)
      {
        CSTBNetServiceMember nodeCheck = getTargetNode(jj);
        if (nodeCheck == null) continue;

        if (nodeCheck.getBoxMac() == idev.box_mac)
        {
          node = nodeCheck;
          break;
        }
      }

      if (node == null)
      {
        //清單中沒有時新增暫時節點
        node = new CSTBNetServiceMember(0);  //這裡序號不加
        node.setBoxMac(idev.box_mac);
      }
    }

    if (node != null)
    {
      //發送訊息
      final Intent intent = new Intent();
      intent.setPackage(getApplicationContext().getPackageName());
      intent.setAction("com.box.satrizon.NOTIFICATION");
      intent.putExtra("DEVICE", idev);
      intent.putExtra("KIND", intKind);
      intent.putExtra("NODE", node.getInfoClone());
      if ((idev2 != null) && (idev2.box_mac != 0) && (idev2.mac != 0))
      {
        intent.putExtra("DEVICE2", idev2);
      }

      sendBroadcast(intent);
    }
  }

  //******************************************************************************
  //--- 廣播 Broadcast ---
  //******************************************************************************
  private void sendNotifyBroadcast(int intKind, CSTBDeviceInfo idev, CSTBDeviceInfo idev2)
  {
    CSTBNetServiceMember node = null;
    if ((idev == null) || (idev.box_mac == 0))
    {
      return;
    }
    else
    {
      //取Node資料
      int intNodeMax = getNodeListSize();
      for (int jj = 0; jj < intNodeMax; jj++)
      {
        CSTBNetServiceMember nodeCheck = getTargetNode(jj);
        if (nodeCheck == null) continue;

        if (nodeCheck.getBoxMac() == idev.box_mac)
        {
          node = nodeCheck;
          break;
        }
      }

      //抓不到不顯示
      if (node == null) return;

      //發送訊息
      final Intent intent = new Intent();
      intent.setPackage(getApplicationContext().getPackageName());
      intent.setAction("com.box.satrizon.NOTIFY_FG");
      intent.putExtra("DEVICE", idev);
      intent.putExtra("KIND", intKind);
      intent.putExtra("NODE", node.getInfoClone());
      if ((idev2 != null) && (idev2.box_mac != 0) && (idev2.mac != 0))
      {
        intent.putExtra("DEVICE2", idev2);
      }
      sendBroadcast(intent);
    }
  }

  //******************************************************************************
  //--- RollerShutter 捲門逼近開關事件 ---
  //******************************************************************************
  private void sendNotifyRollerShutterNear(CSTBNetServiceMember node, int intKind, CSTBDeviceInfo idev, int intActionCode)
  {
    final Intent intent = new Intent();
    intent.setPackage(getApplicationContext().getPackageName());
    intent.setAction("com.box.satrizon.NOTIFY.RSHUTTER.NEAR");
    intent.putExtra("DEVICE", idev);
    intent.putExtra("KIND", intKind);
    if (node != null)
    {
      intent.putExtra("NODE", node.getInfoClone());
    }
    intent.putExtra("ACTCODE", intActionCode);
    sendBroadcast(intent);
  }

  //******************************************************************************
  //--- RollerShutter 捲門小工具刷新 ---
  //******************************************************************************
  private void sendWidgetRollerShutterUpdate(boolean reset)
  {
    final Intent intent = new Intent();
    intent.setPackage(getApplicationContext().getPackageName());
    intent.setAction("com.box.satrizon.WIDGET.RSHUTTER.UPDATE");
    if (reset == true)
    {
      //重置預設捲門小工具狀態
      intent.putExtra("RESET", reset);
    }
    sendBroadcast(intent);
  }
  private void sendWidgetRollerShutterUpdate()
  {
    sendWidgetRollerShutterUpdate(false);
  }

  //******************************************************************************
  //--- SBIR1 Callback ---
  //******************************************************************************
  private void sendNotifySBIR1Call(CSTBCore.SATUACallToAction idev_act, CSTBCore.SATUACallToAVAddress idev_addr)
  {
    if (idev_act != null)
    {
      if (mblnIsConnectBoardcast == false)
      {
        //應用程式在背景時
        final Intent intent = new Intent();
        intent.setPackage(getApplicationContext().getPackageName());
        intent.setAction("com.box.satrizon.NOTIFY.SBIR1.CALLB");
        intent.putExtra("ACTION", idev_act);
        if (idev_addr != null)
        {
          intent.putExtra("ADDRESS", idev_addr);
        }
        sendBroadcast(intent);
      }
      else
      {
        //應用程式在前景時
        final Intent intent = new Intent();
        intent.setPackage(getApplicationContext().getPackageName());
        intent.setAction("com.box.satrizon.NOTIFY.SBIR1.CALLF");
        intent.putExtra("ACTION", idev_act);
        if (idev_addr != null)
        {
          intent.putExtra("ADDRESS", idev_addr);
        }
        sendBroadcast(intent);
      }
    }
  }
  //******************************************************************************
  //--- SBIR1 Message ---
  //******************************************************************************
  private void sendNotifySBIR1Message(CSTBCore.SATLiveMessage idev_msg)
  {
    if (idev_msg != null)
    {
      String strFromUserName = CommonUtils.getStrFromByteArray(idev_msg.from_user_name);
      String strToUserName = CommonUtils.getStrFromByteArray(idev_msg.to_user_name);
      String strMessage = CommonUtils.getStrFromByteArray(idev_msg.message);

      final Intent intent = new Intent();
      intent.setPackage(getApplicationContext().getPackageName());
      intent.setAction("com.box.satrizon.NOTIFY.SBIR1.MESSAGE");
      intent.putExtra("FROM_USER_NAME", strFromUserName);
      intent.putExtra("TO_USER_NAME", strToUserName);
      intent.putExtra("USER_MESSAGE", strMessage);
      sendBroadcast(intent);
    }
  }





  //******************************************************************************
  //--- 發送錯誤訊息給客戶端 ---
  //******************************************************************************
  private void sendErrorMessageToClient(int errorType, int kind, CSTBNetServiceMember.InfoData node)
  {
    if (mMessenger_Client != null)
    {
      Bundle bdeService = new Bundle();
      bdeService.putInt("ERRORTYPE", errorType);
      bdeService.putInt("KIND", kind);
      bdeService.putSerializable("NODE", node);
      Message recmsg = new Message();
      recmsg.what = 9;
      recmsg.setData(bdeService);
      try
      {
        mMessenger_Client.send(recmsg);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }

  //******************************************************************************
  //--- 將資料寫入緩存區 ---
  //******************************************************************************
  private boolean sendDataToTranferBuf(CSTBNetServiceMember node, int Kind, byte[] src, int intServerNo)
  {
    //Kind 1=Local 2=Server 3=External
    boolean blnResult = false;
    if (((node != null) || (Kind == 2) || (Kind == 4)) && ((src != null) && (src.length != 0)))
    {
      switch (Kind)
      {
      case 1:

        blnResult = false;
        if ((node.getIsLocal() == false) || (node.localSendQ.isFull(262) == true))
        {
          break;
        }

        QueueUtils.CSTBTool.moveByteArrayToQ(src, node.localSendQ);
        blnResult = true;
        break;

      case 2: //Local -> Server

        blnResult = false;
        if (mSendQ_server != null)
        {
          if (intServerNo == -1)
          {
            //若指定-1表示全部伺服器都要進行傳送
            for (int jj = 0; jj < mintServerNoNum; jj++)
            {
              if (mSendQ_server[jj] == null) continue;

              if ((mblnIsError_server[jj] == true) || (mSendQ_server[jj].isFull(262) == true))
              {
                break;
              }
              QueueUtils.CSTBTool.moveByteArrayToQ(src, mSendQ_server[jj]);
            }
            blnResult = true;
          }
          else if ((intServerNo < -1) || (intServerNo >= mintServerNoNum) ||
                   (mSendQ_server[intServerNo] == null) || (mblnIsError_server[intServerNo] == true) || (mSendQ_server[intServerNo].isFull(262) == true))
          {
            blnResult = false;
          }
          else
          {
            blnResult = QueueUtils.CSTBTool.moveByteArrayToQ(src, mSendQ_server[intServerNo]);
          }
        }
        break;

      case 3:

        blnResult = false;
        if ((node.getIsExternal() == false) || (node.externalSendQ.isFull(262) == true))
        {
          break;
        }

        QueueUtils.CSTBTool.moveByteArrayToQ(src, node.externalSendQ);
        blnResult = true;
        break;
      }
    }

    return blnResult;
  }
  private boolean sendDataToTranferBuf(int Kind, byte[] src, int intServerNo)
  {
    CSTBNetServiceMember node = null;
    return sendDataToTranferBuf(node, Kind, src, intServerNo);
  }
  private boolean sendDataToTranferBuf(CSTBNetServiceMember node, int Kind, byte[] src)
  {
    return sendDataToTranferBuf(node, Kind, src, 0);
  }

  //******************************************************************************
  //--- 以UDP接收更新或新增Local端節點(更新用) ---
  //******************************************************************************
  private void updateLocalBoxNode(long UDP_BoxMac, String UDP_BoxIP)
  {
    int intNodeSize = getNodeListSize();
    //在連接清單中搜尋是否已經存在

    boolean blnIsExist = false;
    if ((UDP_BoxMac != 0) && (UDP_BoxIP != null) && (UDP_BoxIP.equals("") == false))
    {
      //wifi判斷
      if (CommonUtils.isWifiConnectedNow(getApplicationContext()) == false)
      {
        //沒有Wifi
        LogCollect.d("CSTBNetService", "UDP Recv Fail:No Wifi");
        return;
      }

      //進行SSID判斷
      String strSSID = CommonUtils.getApName(getApplicationContext());
      if (strSSID.startsWith("SIOTSetting_") == true)
      {
        LogCollect.d("CSTBNetService", "UDP Recv Fail:Setup Mode");
        return;
      }

      for (int jj = 0; jj < intNodeSize; jj++)
      {
        CSTBNetServiceMember node = getTargetNode(jj);
        if (node == null) continue;

        if (UDP_BoxMac == node.getBoxMac())
        {
          //--- 已存在清單中 -> 刷新Local端登入後的條件 ---
          blnIsExist = true;  //是否存在於目前清單中
          if (node.getIsLocal() == false)
          {
            //Local狀態恢復
            node.setIsLocal(true);
            node.setIsLocalAuth(true);  //拿到封包就先設定已經登入了(不判斷設備數清單是否接收好)

            node.setLocalIP(UDP_BoxIP);
            node.setLocalPort(5170);
            node.intGetDeviceCount_local = 0;

            if (mblnLogCmdShow == true)
            {
              LogCollect.d("CSTBNetService", "UDP Recv - Recovery_Node IP(" + jj + "):" + UDP_BoxIP);
            }
          }
          else
          {
            //已進入Local狀態就只進行刷新
            //此部份不考慮IP位置的改變

            if (mblnLogCmdShow == true)
            {
              LogCollect.d("CSTBNetService", "UDP Recv - Refresh_Node IP(" + jj + "):" + UDP_BoxIP);
            }
          }
          //UDP接收成功後更新一次
          node.timerBoxDutyCount_local = System.currentTimeMillis();
          break;
        }
      }

      if (blnIsExist == false)
      {
        //--- 重新建立ㄧ個新的 Local Node ---
        CSTBNetServiceMember node = new CSTBNetServiceMember(mintSerialCount++);
        node.setLocalIP(UDP_BoxIP);
        node.setLocalPort(5170);
        node.setBoxMac(UDP_BoxMac);

        node.setIsLocal(true);
        node.setIsLocalAuth(true);  //拿到封包就先設定已經登入了(不判斷設備數清單是否接收好)

        //Local心跳基準時間
        node.timerBoxDutyCount_local = System.currentTimeMillis();
        node.intGetDeviceCount_local = 0; //取得設備清單次數

        //接收第一個UDP要進行node名稱恢復
        if (mHashMap_NodeSSID.isEmpty() == false)
        {
          Long longKey = UDP_BoxMac;
          DeviceBoxSSIDData data = mHashMap_NodeSSID.get(longKey);
          if ((data != null) && (data.box_ssid.equals("") == false))
          {
            node.setBoxSSID(data.box_ssid);
          }
        }

        //加入節點清單
        mLockNode.writeLock().lock();
        mlstNode.add(node);
        mLockNode.writeLock().unlock();

        if (mblnLogCmdShow == true)
        {
          LogCollect.d("CSTBNetService", "UDP Recv - Add_Node IP:" + UDP_BoxIP);
        }
      }
    }
    else
    {
      LogCollect.d("CSTBNetService", "UDP Recv Fail:Error Info");
    }
  }

  //******************************************************************************
  //--- 取得單一節點 getTargetNode() ---
  //******************************************************************************
  private CSTBNetServiceMember getTargetNode(int intNodeNo)
  {
    CSTBNetServiceMember node = null;
    if ((intNodeNo >= 0) && (mlstNode != null))
    {
      mLockNode.readLock().lock();
      if (intNodeNo < mlstNode.size())  //有可能在接收指令時造成陣列錯誤
      {
        try
        {
          node = mlstNode.get(intNodeNo);
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
          e.printStackTrace();
          node = null;
        }
        catch(NullPointerException e)
        {
          e.printStackTrace();
          node = null;
        }
      }
      mLockNode.readLock().unlock();
    }

    return node;
  }

  //******************************************************************************
  //--- 取得節點清單容量 ---
  //******************************************************************************
  private int getNodeListSize()
  {
    int size = 0;
    if (mlstNode == null)
    {
      //未定義
    }
    else
    {
      mLockNode.readLock().lock();
      size = mlstNode.size();
      mLockNode.readLock().unlock();
    }
    return size;
  }
}
