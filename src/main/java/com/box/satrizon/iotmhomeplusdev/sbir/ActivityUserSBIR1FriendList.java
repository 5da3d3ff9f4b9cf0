/*
 * A list screen for stored SBIR1 friends: rows are loaded from the local SQL store into an
 * adapter, and the user can add, edit, call, open memos for, or delete each entry. Row taps open a
 * choice dialog that launches child activities with request codes 61 (add/edit), 62 (memos) and 63
 * (call). Only code 61 feeds its result back into the adapter's list. A delete asks for
 * confirmation, then posts a JSON delete event over HTTP for each matching record before removing
 * the row locally. The field mintSelPos ties these steps together: it holds the acted-on row, or
 * -1 when a new friend is being added.
 */
package com.box.satrizon.iotmhomeplusdev.sbir;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.widget.CheckSBIR1AsyncTask;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.SQLDeviceLocal;
import com.box.satrizon.widget.view.CommonListViewDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUserSBIR1FriendList extends Activity {
    public static final String TAG = "ActivityUserSBIR1FriendList";

    /**
     * Shows the friend rows; its adapter is mAdapter.
     */
    ListView listDevice;

    private DialogUtils mDialog;
    private SQLDeviceLocal mSQLDeviceLocal;

    /**
     * Index of the row being acted on, or -1 for "add new". It is set before a dialog or child
     * activity starts, and read again when the confirm button is pressed or the edit result comes
     * back.
     */
    private int mintSelPos;
    private FRAdapter mAdapter;

    private Receive_Foreground mRecNotify;

    /**
     * Phone number of the logged-in user, read once in onCreate. It is passed to child screens and
     * sent as FromUserName in delete events.
     */
    private String mstrRootPhone;
    /**
     * Set true after the first onStart, so a later onStart finishes the screen with result -77.
     * onActivityResult clears it so that returning from a child screen does not close the list.
     */
    private boolean mblnNeedReturnToMainPage;

    /**
     * Last orientation seen by onConfigurationChanged; -1 means none yet, so the first change
     * always gets recorded.
     */
    private int oldOrientation = -1;
    /**
     * Picks which call activity opens: true opens the JPG variant, false the other one.
     */
    private boolean mblnSBIR1Call_useJPG = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_common_list);
        LogCollect.d(TAG, "onCreate");

        ImageView imgBack, imgHome, imgAdd;
        TextView txtTitle;

        mintSelPos = -1;
        mDialog = new DialogUtils(this);
        mRecNotify = new Receive_Foreground(ActivityUserSBIR1FriendList.this);
        mSQLDeviceLocal = new SQLDeviceLocal(this);
        mblnNeedReturnToMainPage = false;

        listDevice = (ListView)findViewById(R.id.listviewMain_user_common_list);   //获得列表
        imgBack = (ImageView)findViewById(R.id.imgBack_user_common_list);
        imgHome = (ImageView)findViewById(R.id.imgTool2_user_common_list);
        imgAdd = (ImageView)findViewById(R.id.imgTool3_user_common_list);
        txtTitle = (TextView)findViewById(R.id.txtTitle_user_common_list);

        imgHome.setVisibility(View.INVISIBLE);
        imgAdd.setImageResource(R.drawable.img_add);
        txtTitle.setText(getString(R.string.act_user_sbir1_friend_list_title));


        // Seeds the list from the local store. A null array leaves lstSBIR null, and the adapter
        // replaces that with an empty list.
        SQLDeviceLocal.DataSBIR1Friend[] aSBIR = mSQLDeviceLocal.readDataSBIR1Friend("",0);
        ArrayList<SQLDeviceLocal.DataSBIR1Friend> lstSBIR = null;
        if(aSBIR!=null){ lstSBIR = new ArrayList<SQLDeviceLocal.DataSBIR1Friend>(Arrays.asList(aSBIR)); }
        mAdapter = new FRAdapter(getApplicationContext(),lstSBIR);
        listDevice.setAdapter(mAdapter);
        listDevice.setOnItemClickListener(onListViewItemClick);
        // A long press stores the row position and asks to confirm the delete. The positive button
        // runs onDialog_delete, which reads mintSelPos, so the position must be stored before the
        // dialog shows.
        listDevice.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                mintSelPos = pos;
                String strMsg="是否刪除";
                {
                    mDialog.setOnClickListener_Negative(onDialogNothing);
                    mDialog.setOnClickListener_Positive(onDialog_delete);
                    mDialog.showAlertDialog(false, "刪除", strMsg, "取消", "", "確定");
                }
                // Returning true consumes the long press, so the normal item click (the action
                // dialog) does not also fire.
                return true;
            }
        });

        // A short-lived local client, used only to read the user's phone number and then closed.
        CSTBLocalClient mLClient = new CSTBLocalClient(getApplicationContext());
        mstrRootPhone = mLClient.getUserPhoneNumber();
        if(mLClient!=null){ mLClient.close(); }

        imgAdd.setClickable(true);
        imgAdd.setOnClickListener(onClick);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(onClick);
    }


    @Override
    protected void onResume() {
        super.onResume();

        mRecNotify.startReceive();

        CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData();
        // Opens the shared network client with an empty node record and type 0, routing traffic to
        // onRecv and status events to onStatus. onPause disconnects it, so the connection only
        // lives while the screen is in the foreground.
        CSTBNetClient.getInstance().connect(this.getApplicationContext(), nullNodeData, 0, onRecv,onStatus);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The first start after onCreate just arms the flag. Any later start, when no child result
        // came in between, ends the screen with -77, which the caller treats as "back to main
        // page".
        if(mblnNeedReturnToMainPage)
        {
            setResult(-77);
            this.finish();
        }
        else
        {
            mblnNeedReturnToMainPage = true;
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        CSTBNetClient.getInstance().disconnect();

        mRecNotify.stopReceive();
        mDialog.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mSQLDeviceLocal!=null){ mSQLDeviceLocal.close();}
    }


    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result of -77 or lower is passed up unchanged and this screen closes too, so a "back
        // to main page" from deep inside cascades through each level. For example, a call screen
        // returning -77 makes this screen also return -77.
        if(resultCode<=-77)  // back to main page
        {
            setResult(resultCode);
            this.finish();
        }
        else
        {
            mblnNeedReturnToMainPage = false;
            switch(requestCode)
            {
                case 61:
                    // Handles only the add/edit screen, and only when it returned RESULT_OK with a
                    // FRIEND_OBJ extra. Results for memos (62) and calls (63) change nothing here.
                    if(resultCode== RESULT_OK && data!=null)
                    {
                        SQLDeviceLocal.DataSBIR1Friend sBIRFri = (SQLDeviceLocal.DataSBIR1Friend)data.getSerializableExtra("FRIEND_OBJ");
                        if(sBIRFri!=null)
                        {
                            // mintSelPos of -1 was set by the add button, so the new friend is
                            // appended. Otherwise the edit dialog stored a row index, and that row
                            // object is updated in place through importData.
                            if(mintSelPos<0)
                            {
                                mAdapter.mlstData.add(sBIRFri);
                            }
                            else
                            {
                                SQLDeviceLocal.DataSBIR1Friend targetSBIRFri = mAdapter.mlstData.get(mintSelPos);
                                targetSBIRFri.importData(sBIRFri);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Caches the row's child views in the view tag, so recycled rows skip the findViewById calls.
     */
    class ViewHolder_fr{
        TextView txtName, txtStatus , txtDesc;
        LinearLayout llayoutDesc;
    }
    /**
     * Adapter over a mutable list that the activity edits directly: rows are appended or updated
     * from edit results and removed on delete, each time followed by notifyDataSetChanged.
     */
    public class  FRAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public ArrayList<SQLDeviceLocal.DataSBIR1Friend> mlstData;

        public FRAdapter(Context context,ArrayList<SQLDeviceLocal.DataSBIR1Friend> lstSrc) {
            this.mInflater = LayoutInflater.from(context);
            mlstData = lstSrc;
            // A null source becomes an empty list, so getCount returns 0 instead of throwing on a
            // store with no records.
            if(mlstData==null){ mlstData = new ArrayList<SQLDeviceLocal.DataSBIR1Friend>(); }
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
            // The row position doubles as the item id; the list uses no stable ids.
            return position;
        }

        @SuppressLint({ "InflateParams", "ViewHolder" })
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder_fr holder;
            if(convertView==null)
            {
                // Inflates the guard-item layout only when there is no recycled view, then keeps
                // its views in a new holder.
                convertView = mInflater.inflate(R.layout.item_hgboxwa_guard, null);
                holder = new ViewHolder_fr();
                holder.txtName= (TextView) convertView.findViewById(R.id.txtName_item_hgboxwa_guard);
                holder.txtStatus= (TextView) convertView.findViewById(R.id.txtStatus_item_hgboxwa_guard);
                holder.llayoutDesc = (LinearLayout)convertView.findViewById(R.id.llayoutDesc_item_hgboxwa_guard);
                holder.txtDesc= (TextView) convertView.findViewById(R.id.txtDesc_item_hgboxwa_guard);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder_fr) convertView.getTag();
            }

            SQLDeviceLocal.DataSBIR1Friend target_data = mlstData.get(position);
            holder.txtName.setText(target_data.user_phone);
            holder.txtStatus.setText(target_data.content);
            // The description block is hidden on every bind, so recycled rows never show it.
            holder.llayoutDesc.setVisibility(LinearLayout.GONE);

            return convertView;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it ;
            switch(v.getId())
            {
                case R.id.imgBack_user_common_list:
                    onBackPressed();
                    break;
                case R.id.imgTool2_user_common_list:
                    onBackPressed();
                    break;
                case R.id.imgTool3_user_common_list:
                    // Resets the selection to -1 so that the result for code 61 is treated as a
                    // new friend and appended, not written over the last selected row.
                    mintSelPos = -1;
                    it = new Intent(ActivityUserSBIR1FriendList.this, ActivityUserSBIR1FriendAdd.class);
                    it.putExtra("ROOT_PHONE", mstrRootPhone);
                    startActivityForResult(it, 61);
                    break;
            }
        }
    };


    private CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int intType, int port) {
            // Treats byte 1 as the opcode, so a packet must hold at least two bytes, and three for
            // opcode 4, which also reads byte 2.
            byte bytOpcode = -1;
            {
                bytOpcode = baRecv[1];
                switch(bytOpcode) {
                    case 4:
                        byte bLogin = baRecv[2] ;
                        break;
                }

            }
        }

        @Override
        public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {

        }

    };


    private CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {

        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int intType) {
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int intType) {

        }

        @Override
        public void onLargeDataFail(String strIP, int intPort) {

        }
    };

    /*** Dialog Create ***/
    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {

        @Override
        public void onTimeout() {

            mDialog.endLoadingLogo();
            mDialog.setOnClickListener_Negative(onDialogNothing);
            mDialog.setOnClickListener_Neutral(null);
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true,
                    getString(R.string.dialog_title_message),
                    getString(R.string.dialog_content_timeout));
        }
    };

    DialogInterface.OnClickListener onDialog_delete = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Checks that the stored position still falls inside the list before using it, because
            // the list may have shrunk since the dialog opened.
            if(mintSelPos>=0 && mintSelPos<mAdapter.mlstData.size())
            {
                SQLDeviceLocal.DataSBIR1Friend targetSBIRFri = mAdapter.mlstData.get(mintSelPos);
                SQLDeviceLocal.DataSBIR1Friend[] aSbirF;
                // Reads every stored record for this friend's phone (mode 1), so one row may send
                // several delete events.
                aSbirF = mSQLDeviceLocal.readDataSBIR1Friend(targetSBIRFri.user_phone, 1);
                if(aSbirF!=null && aSbirF.length>0)
                {
                    for(SQLDeviceLocal.DataSBIR1Friend sbirF : aSbirF)
                    {
                        JSONObject jsonRoot = new JSONObject();
                        try {
                            jsonRoot.put("Action", "Delete");
                            // Each event carries the record uid as SerialNo, the friend's phone as
                            // ToUserName and the user's phone as FromUserName.
                            jsonRoot.put("SerialNo", Long.toString(sbirF.uid));
                            jsonRoot.put("ToUserName", sbirF.user_phone);
                            jsonRoot.put("FromUserName", mstrRootPhone);
                        } catch (JSONException e) {
                            // If building the JSON fails, the trace is printed and the partly
                            // filled object is still sent.
                            e.printStackTrace();
                        }
                        String strJson = jsonRoot.toString();
                        CheckSBIR1AsyncTask sbirTask = new CheckSBIR1AsyncTask(ActivityUserSBIR1FriendList.this);
                        CSTBLocalClient lClient = new CSTBLocalClient(ActivityUserSBIR1FriendList.this);
                        // The server host is read from the local client per record; the event goes
                        // out by plain HTTP on port 51190, and a new async task is made for each
                        // record because an AsyncTask runs only once.
                        String strServerAddr = lClient.getDebugServerAddress("events.example");
                        lClient.close();
                        sbirTask.execute("http://" + strServerAddr + ":51190/EventMessage", strJson);
                    }
                }
                // Local removal does not wait for the HTTP tasks: the store row and the list entry
                // are dropped right after the requests are queued, whatever the server answers.
                mSQLDeviceLocal.deleteDataSBIR1Friend(targetSBIRFri);
                mAdapter.mlstData.remove(mintSelPos);
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Negative button for the confirm dialogs; it only closes them.
     */
    DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Message 0 stops any loading spinner and shows a disconnect notice with one negative
            // button; other codes are ignored.
            switch(msg.what) {

                case 0:

                    mDialog.endLoadingLogo();
                    mDialog.setOnClickListener_Negative(onDialogNothing);
                    mDialog.setOnClickListener_Neutral(null);
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(true,
                            getString(R.string.dialog_title_message),
                            getString(R.string.dialog_content_disconnect));
                    break;
                default:
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener onListViewItemClick =new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
        {
            // Stores the tapped row, because the choice dialog's callback reads mintSelPos and not
            // the captured position.
            mintSelPos = position;

            String[] straItem = {"通話", "留言", "修改", "離開"};
            CommonListViewDialog cDialog = new CommonListViewDialog(ActivityUserSBIR1FriendList.this, straItem);
            cDialog.setOnItemSelectedListener(new CommonListViewDialog.OnItemSelectedListener() {
                @Override
                public void OnItemSelected(int pos) {
                    SQLDeviceLocal.DataSBIR1Friend targetSBIRFri;
                    Intent it;
                    // Choices: 0 starts a call as caller with server number 0; 1 opens memos; 2
                    // opens the add screen in edit mode under code 61, so its result updates row
                    // mintSelPos; 3 only closes the dialog.
                    switch(pos)
                    {
                        case 0:
                            targetSBIRFri = mAdapter.mlstData.get(mintSelPos);
                            if(mblnSBIR1Call_useJPG)
                            {
                                it = new Intent(ActivityUserSBIR1FriendList.this, ActivityUserSBIR1FriendCommunication_JPG.class);
                            }
                            else
                            {
                                it = new Intent(ActivityUserSBIR1FriendList.this, ActivityUserSBIR1FriendCommunication.class);
                            }
                            it.putExtra("IS_CALLER", true);
                            it.putExtra("SERVER_NO", (byte)0);
                            it.putExtra("FRIEND_OBJ", targetSBIRFri);
                            it.putExtra("CALLER_ROOT_PHONE", mstrRootPhone);
                            it.putExtra("CALLER_TARGET_PHONE", targetSBIRFri.user_phone);
                            startActivityForResult(it, 63);
                            break;
                        case 1:
                            targetSBIRFri = mAdapter.mlstData.get(mintSelPos);
                            it = new Intent(ActivityUserSBIR1FriendList.this, ActivityUserSBIR1FriendMemoList.class);
                            it.putExtra("FRIEND_OBJ", targetSBIRFri);
                            it.putExtra("ROOT_PHONE", mstrRootPhone);
                            startActivityForResult(it, 62);
                            break;
                        case 2:
                            targetSBIRFri = mAdapter.mlstData.get(mintSelPos);
                            it = new Intent(ActivityUserSBIR1FriendList.this, ActivityUserSBIR1FriendAdd.class);
                            it.putExtra("EDIT_MODE", true);
                            it.putExtra("FRIEND_OBJ", targetSBIRFri);
                            it.putExtra("ROOT_PHONE", mstrRootPhone);
                            startActivityForResult(it, 61);
                            break;
                        case 3:
                            break;
                    }
                }
            });
            cDialog.show();
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The context-menu info gives the row position directly. Unlike the other cases, the call
        // case does not copy it into mintSelPos, since calls return nothing that touches the list.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();//获得被操作项的信息
        int position = menuInfo.position;
        SQLDeviceLocal.DataSBIR1Friend targetSBIRFri;
        Intent it;
        String strMsg;

        // Item ids match those added in lvCMenuList: 0 call, 1 memo, 2 delete.
        switch(item.getItemId())
        {
            case 0:
                targetSBIRFri = mAdapter.mlstData.get(position);
                if(mblnSBIR1Call_useJPG)
                {
                    it = new Intent(ActivityUserSBIR1FriendList.this, ActivityUserSBIR1FriendCommunication_JPG.class);
                }
                else
                {
                    it = new Intent(ActivityUserSBIR1FriendList.this, ActivityUserSBIR1FriendCommunication.class);
                }
                it.putExtra("IS_CALLER", true);
                it.putExtra("SERVER_NO", (byte)0);
                it.putExtra("FRIEND_OBJ", targetSBIRFri);
                it.putExtra("CALLER_ROOT_PHONE", mstrRootPhone);
                it.putExtra("CALLER_TARGET_PHONE", targetSBIRFri.user_phone);
                startActivityForResult(it, 63);
                break;
            case 1:
                targetSBIRFri = mAdapter.mlstData.get(position);
                mintSelPos = position;
                it = new Intent(ActivityUserSBIR1FriendList.this, ActivityUserSBIR1FriendMemoList.class);
                it.putExtra("FRIEND_OBJ", targetSBIRFri);
                it.putExtra("ROOT_PHONE", mstrRootPhone);
                startActivityForResult(it, 62);
                break;
            case 2:
                targetSBIRFri = mAdapter.mlstData.get(position);
                mintSelPos = position;
                // The confirm text here names the friend's content, while the long-press path
                // shows a generic question. Both end in onDialog_delete.
                strMsg = "將刪除"+targetSBIRFri.content;
                {
                    mDialog.setOnClickListener_Negative(onDialogNothing);
                    mDialog.setOnClickListener_Positive(onDialog_delete);
                    mDialog.showAlertDialog(false, "刪除", strMsg, "取消", "", "確定");
                }
                break;
        }

        // The platform handler runs for every item, including the ones handled here, and its
        // return value becomes this method's result.
        return super.onContextItemSelected(item);
    }

    View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Builds a context menu whose item ids 0, 1 and 2 must stay in step with the switch in
            // onContextItemSelected.
            menu.setHeaderTitle("選單");
            {
                menu.add(0,0,0,"通話");
                menu.add(0,1,1,"小叮嚀");
                menu.add(0,2,2,getString(R.string.dialog_title_delete));
            }
        }
    };



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only records a new orientation; both cases do nothing, so a rotation changes no layout
        // here.
        if(oldOrientation != newConfig.orientation)
        {
            switch(newConfig.orientation)
            {
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    break;
            }
            oldOrientation = newConfig.orientation;
        }
    }

}
