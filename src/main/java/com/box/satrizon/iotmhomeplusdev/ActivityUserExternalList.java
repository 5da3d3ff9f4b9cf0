/*
 * Lists the stored external devices and lets the user add, edit or delete them. When onStart does
 * not end the activity, it reloads every record from SQLDevice into the adapter's list, so records
 * written by ActivityUserExternalAdd appear. A long press opens a context menu. Edit passes the
 * record's fields as extras to ActivityUserExternalAdd. Delete confirms through DialogUtils before
 * removing the row from both the database and the list. The adapter's public mlstData is the one
 * list that onStart, the context menu, the delete handler and getView all index by position. Like
 * the add screen, it forwards -77 results to its caller.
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
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netservice.utility.DeviceExternalData;
import com.box.satrizon.netservice.utility.SQLDevice;
import com.box.satrizon.utility.LogCollect;

import java.util.ArrayList;

public class ActivityUserExternalList extends Activity
{
	/**
	 * Same scheme as the add screen: set at each onStart and cleared by onActivityResult for
	 * results above -77. An onStart that finds it still set finishes with -77.
	 */
	private boolean		      mblnNeedReturnToMainPage;
	private SQLDevice mSQL;

	private DeviceListAdapter mAdapter;

	ListView		 listDevice;
	/**
	 * Row chosen for deletion. It is stored when the dialog opens because the dialog callback
	 * receives no position, and it is checked against the list size before use.
	 */
	private int				mintSelPos;
	private DialogUtils		mDialog;

    private IconImageRef mIconImageRef;

	private int				   oldOrientation	= -1;
	public static final String TAG				= "ActivityUserExternalList";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);
        LogCollect.d(TAG, "onCreate");

		mSQL = new SQLDevice(getApplicationContext());
		mintSelPos = -1;
		mDialog = new DialogUtils(this);
        mIconImageRef = new IconImageRef();

		mblnNeedReturnToMainPage = false;

		listDevice = (ListView) findViewById(R.id.listviewMain_user_common_list);

		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
		ImageView imgHome = (ImageView) findViewById(R.id.imgTool2_user_common_list);
		ImageView imgAdd = (ImageView) findViewById(R.id.imgTool3_user_common_list);

		// 需要 block home button
		imgHome.setVisibility(View.INVISIBLE);
		imgAdd.setImageResource(R.drawable.img_add);

		// The adapter starts empty; onStart fills it from the database.
		ArrayList<DeviceExternalData> lstData = new ArrayList<DeviceExternalData>();
		mAdapter = new DeviceListAdapter(getApplicationContext(), lstData);
		listDevice.setAdapter(mAdapter);
		listDevice.setOnItemClickListener(onListViewItemClick);
		listDevice.setOnCreateContextMenuListener(lvCMenuList);

		// ===================================================================
		// =====設定物件事件=====
		// ===================================================================
		imgAdd.setClickable(true);
		imgAdd.setOnClickListener(onClick);

		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		if (mblnNeedReturnToMainPage)
		{
			setResult(-77);
			finish();
		}
		else
		{
			mblnNeedReturnToMainPage = true;

			// Clearing first keeps rows from doubling on each reload. A null from
			// readExternalListData leaves the list empty.
			mAdapter.mlstData.clear();
			DeviceExternalData[] da = mSQL.readExternalListData();
			if (da != null)
			{
				for (DeviceExternalData idev : da)
					mAdapter.mlstData.add(idev);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
        mIconImageRef.clear();
		mDialog.clear();
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mSQL != null)
			mSQL.close();

        mIconImageRef.clear();
        mIconImageRef.clearCache();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A code of -77 or lower is forwarded and the activity finishes. Any other result,
		// including a normal return from the add screen, clears the flag that onStart checks.
		if (resultCode <= -77)
		{
			setResult(resultCode);
			finish();
		}
		else
			mblnNeedReturnToMainPage = false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Item ids 0 and 1 match those added in lvCMenuList, and position indexes mlstData.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = menuInfo.position;

		switch (item.getItemId())
		{
			case 0: // Edit
			{
				// Each field goes under the key ActivityUserExternalAdd reads back, so the record
				// it edits carries the same uid and uuid as this row.
				DeviceExternalData ldata = mAdapter.mlstData.get(position);
				Intent it = new Intent(ActivityUserExternalList.this, ActivityUserExternalAdd.class);
				it.putExtra("EDIT_MODE", true);
				it.putExtra("UID", ldata.uid);
				it.putExtra("IP", ldata.externalIP);
				it.putExtra("PORT", ldata.externalPort);
				it.putExtra("NAME", ldata.name);
				it.putExtra("PASSWORD", ldata.password);
				it.putExtra("ICON_NO", ldata.icon_no);
				it.putExtra("AUTO_LOGIN", ldata.is_auto_login);
				it.putExtra("UUID", ldata.uuid);
                startActivityForResult(it, 0);
				break;
			}
			case 1: // Delete
			{
				final DeviceExternalData ldata = (DeviceExternalData) mAdapter.mlstData.get(position);

				// The position is saved for onDialogRight. Nothing is deleted until the positive
				// button is pressed, and the negative button does nothing.
				mintSelPos = position;
				String strMsg = "將刪除" + ldata.name + "裝置。";
				mDialog.setOnClickListener_Negative(onDialogNothing);
				mDialog.setOnClickListener_Positive(onDialogRight);
				mDialog.showAlertDialog(false, "刪除", strMsg, "取消", "", "確定");

				break;
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (oldOrientation != newConfig.orientation)
		{
			oldOrientation = newConfig.orientation;
		}
	}

	//=================================================================================
	//===== Event =====
	//=================================================================================

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.imgTool3_user_common_list:
				{
					// No extras are sent, so ActivityUserExternalAdd opens in create mode with a
					// new uuid.
					Intent it = new Intent(ActivityUserExternalList.this, ActivityUserExternalAdd.class);
					startActivityForResult(it, 0);
					break;
				}
				case R.id.imgBack_user_common_list:
				{
					ActivityUserExternalList.this.onBackPressed();
					break;
				}
			}
		}
	};

	/**
	 * Plain taps do nothing; editing and deleting go only through the context menu.
	 */
	AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
		}
	};

	View.OnCreateContextMenuListener lvCMenuList = new View.OnCreateContextMenuListener()
	{
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
		{
			AdapterView.AdapterContextMenuInfo minfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// Titles the menu with the pressed row's name. The ids 0 and 1 given here are the
			// cases handled in onContextItemSelected.
			DeviceExternalData info = mAdapter.mlstData.get(minfo.position);

			menu.setHeaderTitle(info.name);
			menu.add(0, 0, 0, getString(R.string.dialog_title_edit));
			menu.add(0, 1, 1, getString(R.string.dialog_title_delete));
		}
	};

	DialogUtils.OnDialogTimeOut	onDialogTimeout = new DialogUtils.OnDialogTimeOut() {
		@Override
		public void onTimeout() {
			mDialog.endLoadingLogo();
			mDialog.setOnClickListener_Negative(onDialogNothing);
			mDialog.setOnClickListener_Neutral(null);
			mDialog.setOnClickListener_Positive(null);
			mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_timeout));
		}
	};

	DialogInterface.OnClickListener onDialogRight = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
            // Deletes the database row first, then removes the same index from mlstData and
            // refreshes the view. An out-of-range mintSelPos skips all three steps.
            if (mintSelPos >= 0 && mintSelPos < mAdapter.mlstData.size())
            {
                DeviceExternalData ldata = (DeviceExternalData) mAdapter.mlstData.get(mintSelPos);
                mSQL.deleteExternalListData(ldata);
                mAdapter.mlstData.remove(mintSelPos);
                mAdapter.notifyDataSetChanged();
            }
		}
	};

	DialogInterface.OnClickListener onDialogNothing = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which)
		{}
	};

	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
				{
					mDialog.endLoadingLogo();
					mDialog.setOnClickListener_Negative(onDialogNothing);
					mDialog.setOnClickListener_Neutral(null);
					mDialog.setOnClickListener_Positive(null);
					mDialog.showAlertDialog(true, getString(R.string.dialog_title_message), getString(R.string.dialog_content_disconnect));

					break;
				}
			}
		}
	};

	//=================================================================================
	//===== Class Adapter =====
	//=================================================================================

	public class DeviceListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		/**
		 * Public so the activity can clear, fill and index it directly. getCount, getItem and
		 * getView read the same list.
		 */
		public ArrayList<DeviceExternalData> mlstData;

		public DeviceListAdapter(Context c, ArrayList<DeviceExternalData> lstSrc)
		{
			mInflater = LayoutInflater.from(c);
			mlstData = lstSrc;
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
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder_Ext holder;
			// A new row is inflated and its views looked up once. A recycled row gets its
			// ViewHolder_Ext back from the tag.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_externaldevice, null);

				holder = new ViewHolder_Ext();
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName_item_externaldevice);
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon_item_externaldevice);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder_Ext) convertView.getTag();
			}
            DeviceExternalData info = mlstData.get(position);
			holder.position = position;

			holder.txtName.setText(info.name);

            holder.imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            // Same icon choice as the add screen. An in-range icon_no gives a built-in drawable.
            // Otherwise setUserDefinedPicture is called with the record's uuid as mac and the
            // _external suffix, and imageList[0] is shown if that returns false.
            if (info.icon_no >= 0 && info.icon_no < IconImageRef.imageList.length)
                holder.imgIcon.setImageResource(IconImageRef.imageList[info.icon_no]);
            else
            {
                CSTBDeviceInfo uuidDev = new CSTBDeviceInfo((short)0);
                uuidDev.mac = info.uuid;
                uuidDev.main_type = 0;
                if (!mIconImageRef.setUserDefinedPicture(ActivityUserExternalList.this, holder.imgIcon, uuidDev, "_external"))
                    holder.imgIcon.setImageResource(IconImageRef.imageList[0]);
            }

			return convertView;
		}

		class ViewHolder_Ext
		{
			int position;
			TextView  txtName;
			ImageView imgIcon;
		}
	}
}
