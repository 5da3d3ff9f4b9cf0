/*
 * Shows and manages up to ten memos left for one SBIR1 friend, whose record arrives in the
 * launching intent. The list is loaded from the local SQLite helper in onCreate and wrapped in
 * FRAdapter, whose mlstData is the one in-memory copy that every handler edits. Tapping a row or
 * the add icon opens the memo editor with request code 61, and onActivityResult merges the
 * returned memo back into that list. Deleting from the context menu posts a JSON "Delete" event to
 * the server, removes the local row and refreshes the view. The network client is connected in
 * onResume and disconnected in onPause, so it is only live while the screen is in front.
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
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.widget.CheckSBIR1AsyncTask;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.SQLDeviceLocal;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUserSBIR1FriendMemoList extends Activity {
	public static final String TAG = "ActivityUserSBIR1FriendMemoList" ;
	/**
	 * Last orientation seen by onConfigurationChanged; -1 means no change has been seen yet.
	 */
	private int     oldOrientation = -1;
	ListView listDevice;
	private      SQLDeviceLocal mSQLDeviceLocal;
    /**
     * Index in mAdapter.mlstData of the memo being edited or deleted, or -1 when the editor is
     * opened to add a new memo; onActivityResult and the delete dialog read it after the user has
     * acted.
     */
    private      int         mintSelPos ;
    /**
     * Phone of the logged-in account, passed on to the editor and used as FromUserName in delete
     * requests.
     */
    private      String      mstrRootPhone ;
	/**
	 * Guards against re-entry: the first onStart sets it, so a later onStart that finds it still
	 * set ends this screen with -77.
	 */
	private boolean mblnNeedReturnToMainPage;
	private FRAdapter mAdapter;
	private      DialogUtils       mDialog ;
	private      Receive_Foreground mRecNotify ;

	/**
	 * Friend whose memos are listed; its user_phone selects the rows to load and becomes
	 * TARGET_PHONE for new memos.
	 */
	SQLDeviceLocal.DataSBIR1Friend mSBIR1Fri ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);
		LogCollect.d(TAG, "onCreate") ;

		// Both extras come from the caller; mSBIR1Fri is dereferenced a few lines below, so
		// FRIEND_OBJ must be present.
		mSBIR1Fri = (SQLDeviceLocal.DataSBIR1Friend)getIntent().getSerializableExtra("FRIEND_OBJ") ;
		mstrRootPhone = getIntent().getStringExtra("ROOT_PHONE") ;
		mintSelPos = -1 ;

        mDialog = new DialogUtils(this) ;
		mRecNotify  = new Receive_Foreground(this) ;
		mSQLDeviceLocal = new SQLDeviceLocal(this);
		mblnNeedReturnToMainPage = false ;
		listDevice  = (ListView)findViewById(R.id.listviewMain_user_common_list);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_common_list);
		ImageView imgHome = (ImageView)findViewById(R.id.imgTool2_user_common_list);
		ImageView imgAdd = (ImageView)findViewById(R.id.imgTool3_user_common_list);
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle_user_common_list) ;
		imgHome.setVisibility(View.INVISIBLE);
		imgAdd.setImageResource(R.drawable.img_add);
		txtTitle.setText(getString(R.string.act_user_sbir1_friend_memo_list_title));
        // A null array from the query is turned into an empty list by FRAdapter's constructor, so
        // the adapter always has a list to edit.
        SQLDeviceLocal.DataSBIR1Friend[] aSBIR = mSQLDeviceLocal.readDataSBIR1Friend(mSBIR1Fri.user_phone, 1);
        ArrayList<SQLDeviceLocal.DataSBIR1Friend> lstSBIR = null ;
        if(aSBIR != null) {
        	lstSBIR = new ArrayList<SQLDeviceLocal.DataSBIR1Friend>(Arrays.asList(aSBIR));
        }
        mAdapter = new FRAdapter(getApplicationContext(), lstSBIR) ;
		listDevice.setAdapter(mAdapter);
		listDevice.setOnItemClickListener(onListViewItemClick);
        listDevice.setOnCreateContextMenuListener(lvCMenuList) ;
		imgAdd.setClickable(true);
		imgAdd.setOnClickListener(onClick);
		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mRecNotify.startReceive();

        CSTBNetServiceMember.InfoData nullNodeData = new CSTBNetServiceMember.InfoData() ;
		// An empty InfoData with 0 is passed; replies arrive in onRecv and connection events in
		// onStatus.
		CSTBNetClient.getInstance().connect(getApplicationContext(), nullNodeData, 0,  onRecv, onStatus) ;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When the user comes back to this screen without a child result, the flag is still true,
		// so the screen finishes with -77 and the previous screen does the same.
		if(mblnNeedReturnToMainPage) {
			setResult(-77) ;
			finish() ;
		} else {
			mblnNeedReturnToMainPage = true ;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		CSTBNetClient.getInstance().disconnect() ;
		mRecNotify.stopReceive();
		mDialog.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mSQLDeviceLocal!=null) {
			mSQLDeviceLocal.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data) ;
		// Result codes of -77 or lower are passed up and end this screen too, so a whole chain of
		// screens closes back to the main page.
		if(resultCode <= -77) {
			setResult(resultCode) ;
			finish() ;
		} else {
			// Clears the re-entry flag so that returning from the editor is not treated as a
			// restart in onStart.
			mblnNeedReturnToMainPage = false ;
			switch(requestCode) {
				case 61:
					if(resultCode == RESULT_OK) {
						if(data != null) {
							SQLDeviceLocal.DataSBIR1Friend sBIRFri = (SQLDeviceLocal.DataSBIR1Friend)data.getSerializableExtra("FRIEND_OBJ") ;
							if(sBIRFri != null) {
								// -1 means the editor was opened from the add icon, so the
								// returned memo is appended; otherwise it is copied into the
								// existing row with importData, keeping the same list object.
								if(mintSelPos < 0) {
									mAdapter.mlstData.add(sBIRFri) ;
								} else {
									SQLDeviceLocal.DataSBIR1Friend targetSBIRFri = mAdapter.mlstData.get(mintSelPos);
									targetSBIRFri.importData(sBIRFri) ;
								}
								mAdapter.notifyDataSetChanged() ;
							}
						}
					}
					break ;
			}
		}
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // The position is saved in mintSelPos because the delete dialog's callback runs later and
        // has no access to the menu info.
        final int position = menuInfo.position;
        switch(item.getItemId()) {
        // Item id 0 is the only entry added in lvCMenuList, the delete action.
        case 0 :
            mintSelPos = position ;
            String strMsg = "將刪除這筆留言" ;
            mDialog.setOnClickListener_Negative(onDialogNothing);
            mDialog.setOnClickListener_Positive(onDialog_delete);
            mDialog.showAlertDialog(false, "刪除", strMsg, "取消", "", "確定") ;
            break ;
        default :
            break ;
        }
        // The superclass result is returned even after handling item 0.
        return super.onContextItemSelected(item) ;
    }

    View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, android.view.ContextMenu.ContextMenuInfo contextMenuInfo) {
            contextMenu.setHeaderTitle("選單");
            contextMenu.add(0, 0, 0, getString(R.string.dialog_title_delete));
        }
    };

	/**
	 * Opens the editor in edit mode for the tapped memo; the result comes back through request
	 * code 61 and updates the same position.
	 */
	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SQLDeviceLocal.DataSBIR1Friend targetSBIRFri = mAdapter.mlstData.get(position) ;
            mintSelPos = position ;
			Intent it = new Intent(ActivityUserSBIR1FriendMemoList.this, ActivityUserSBIR1FriendMemoAdd.class);
            it.putExtra("EDIT_MODE", true);
            it.putExtra("FRIEND_OBJ", targetSBIRFri);
            it.putExtra("ROOT_PHONE", mstrRootPhone);
			startActivityForResult(it, 61);
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it;
			switch (v.getId()) {
			case R.id.imgTool3_user_common_list:
                // New memos are capped at ten; at ten or more only a toast is shown and the editor
                // is not opened.
                if(mAdapter.mlstData.size() >= 10) {
                    Toast.makeText(getApplicationContext(), "留言數目已達上限", Toast.LENGTH_SHORT) .show() ;
                } else {
                    // Resets the selection so onActivityResult appends the returned memo instead
                    // of overwriting the last edited one.
                    mintSelPos = -1 ;
					it = new Intent(ActivityUserSBIR1FriendMemoList.this, ActivityUserSBIR1FriendMemoAdd.class);
                    it.putExtra("ROOT_PHONE", mstrRootPhone);
                    it.putExtra("TARGET_PHONE", mSBIR1Fri.user_phone);
                    startActivityForResult(it, 61);
                }
				break;
			case R.id.imgBack_user_common_list:
				onBackPressed();
				break;
			}
		}
	};

    DialogInterface.OnClickListener onDialog_delete = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The bounds check covers a stale index, for example if the list shrank between
            // opening the dialog and confirming.
            if(mintSelPos >= 0 && mintSelPos < mAdapter.mlstData.size()) {
                SQLDeviceLocal.DataSBIR1Friend targetSBIRFri = mAdapter.mlstData.get(mintSelPos);

                JSONObject jsonRoot = new JSONObject();
                try {
                    jsonRoot.put("Action", "Delete") ;
                    // SerialNo carries the memo's uid as a decimal string, so uid 42 is sent as
                    // "42".
                    jsonRoot.put("SerialNo", Long.toString(targetSBIRFri.uid));
                    jsonRoot.put("ToUserName", targetSBIRFri.user_phone);
                    jsonRoot.put("FromUserName", mstrRootPhone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String strJson = jsonRoot.toString() ;

                CheckSBIR1AsyncTask sbirTask = new CheckSBIR1AsyncTask(ActivityUserSBIR1FriendMemoList.this) ;
                // The request runs in the background, and the local row is deleted right after
                // without waiting for the server's reply.
                sbirTask.execute(new String[] { "http://" + new CSTBLocalClient(ActivityUserSBIR1FriendMemoList.this).getDebugServerAddress("cms.example") + ":51190/EventMessage", strJson }) ;

                mSQLDeviceLocal.deleteDataSBIR1Friend(targetSBIRFri) ;
                // Removing by int index takes out the element at mintSelPos, which keeps the list
                // aligned with the database row just deleted.
                mAdapter.mlstData.remove(mintSelPos) ;
                mAdapter.notifyDataSetChanged() ;
            }
        }
    } ;
    DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    } ;

    /**
     * Closes the loading indicator and shows a timeout message whose only button does nothing,
     * clearing the neutral and positive handlers left by earlier dialogs.
     */
    DialogUtils.OnDialogTimeOut onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
        @Override
        public void onTimeout() {
            mDialog.endLoadingLogo() ;
            mDialog.setOnClickListener_Negative(onDialogNothing) ;
            mDialog.setOnClickListener_Neutral(null) ;
            mDialog.setOnClickListener_Positive(null);
            mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout)) ;
        }
    } ;

    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0 :
                    mDialog.endLoadingLogo() ;
                    mDialog.setOnClickListener_Negative(onDialogNothing) ;
                    mDialog.setOnClickListener_Neutral(null) ;
                    mDialog.setOnClickListener_Positive(null);
                    mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect)) ;
                    break;
            }
        }
    } ;

	CSTBNetClient.OnRecviceListener onRecv = new CSTBNetClient.OnRecviceListener() {
        @Override
        public void onRecv(byte[] baRecv, CSTBNetServiceMember.InfoData nodeData, int kindType, int server_no) {
            // Packets are dispatched on their second byte; type 4 carries a state byte at index 2,
            // which is read into a local variable and not used further.
            switch(baRecv[1]) {
                case 4:
                    byte state = baRecv[2];
                    break ;
                default :
                    break ;
            }
        }

		@Override
		public void onLargeDataRecv(String strIP, int intPort, byte[] baRecv) {
		}
	};

    CSTBNetClient.OnStatusListener onStatus = new CSTBNetClient.OnStatusListener() {

        @Override
        public void onConnectFail(int errorType, CSTBNetServiceMember.InfoData nodeData, int kindType) {
        }

        @Override
        public void onConnectComplete(CSTBNetServiceMember.InfoData nodeData, int kindType) {
        }
		@Override
		public void onLargeDataFail(String strIP, int intPort) {
		}
    };

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only records the new orientation; the layout is not rebuilt here.
		if (oldOrientation != newConfig.orientation) {
			int orientation = newConfig.orientation;
			oldOrientation = newConfig.orientation;
		}
	}

	/**
	 * Backs the list view; handlers outside the adapter read and change mlstData directly and then
	 * call notifyDataSetChanged.
	 */
	public class FRAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<SQLDeviceLocal.DataSBIR1Friend> mlstData ;

		public FRAdapter (Context c, ArrayList<SQLDeviceLocal.DataSBIR1Friend> lstSrc) {
			mInflater = LayoutInflater.from(c);
            mlstData = lstSrc ;
            if(mlstData == null) {
                mlstData = new ArrayList<SQLDeviceLocal.DataSBIR1Friend>() ;
            }
		}
		
		@Override
		public int getCount() {
			return mlstData.size() ;
		}

		@Override
		public Object getItem(int position) {
			return mlstData.get(position) ;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift when a memo is removed.
			return position;
		}

		@Override
		@SuppressLint({ "InflateParams", "ViewHolder" })
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_fr holder;
			// Inflates a row only when there is no recycled view, and caches its child views in a
			// ViewHolder_fr tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_hgboxwa_guard, null);
				holder = new ViewHolder_fr();
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName_item_hgboxwa_guard);
				holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus_item_hgboxwa_guard);
				holder.llayoutDesc = (LinearLayout) convertView.findViewById(R.id.llayoutDesc_item_hgboxwa_guard);
				holder.txtDesc = (TextView) convertView.findViewById(R.id.txtDesc_item_hgboxwa_guard);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_fr) convertView.getTag();
			}

            SQLDeviceLocal.DataSBIR1Friend target_data = mlstData.get(position) ;
            String strMemo = target_data.content ;
            // Long memos are shortened to a preview
            if(strMemo.length() > 6) {
                // A memo of seven or more characters shows its first five, trimmed, followed by "
                // ......"; "abcdefg" becomes "abcde ......", while a six-character memo is shown
                // whole.
                strMemo = strMemo.substring(0, 5).trim() + " ......" ;
            }

			holder.txtName.setText(strMemo);
			// Only the name text is used; the status and description parts of the shared row
			// layout are hidden.
			holder.txtStatus.setVisibility(View.GONE);
			holder.llayoutDesc.setVisibility(View.GONE);

			return convertView;
		}
		
		class ViewHolder_fr {
			TextView txtName, txtStatus, txtDesc;
			LinearLayout llayoutDesc;
		}
	}
}
