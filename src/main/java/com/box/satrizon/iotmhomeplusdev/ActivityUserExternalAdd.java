/*
 * Lets the user create or edit one external-device record (name, IP, icon) and write it through
 * SQLDevice. In edit mode, onCreate fills a DeviceExternalData from intent extras; a new record
 * gets a random 64-bit uuid instead. The confirm icon copies the text fields into that same
 * object, writes it, asks CSTBNetClient to update its external node list and finishes with
 * RESULT_OK. The icon picker answers through onActivityResult, which updates icon_no on the shared
 * record and the preview image. A result of -77, set by the home icon or received from a child
 * activity, is passed on to the caller with setResult before finishing.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.widget.IconImageRef;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.netservice.utility.DeviceExternalData;
import com.box.satrizon.netservice.utility.SQLDevice;
import com.box.satrizon.utility.LogCollect;

import java.util.UUID;

public class ActivityUserExternalAdd extends Activity
{
	/**
	 * Set true at the end of every onStart and cleared in onActivityResult. If onStart runs while
	 * it is still true, the activity ends with result -77 instead of showing itself again.
	 */
	private boolean			mblnNeedReturnToMainPage;
    /**
     * The one record this screen edits: filled from extras or given a fresh uuid in onCreate,
     * updated by the icon picker and by the confirm click, then passed whole to
     * writeExternalListData.
     */
    private DeviceExternalData mSQLData;
	private SQLDevice		  mSQL;

	EditText editName;
	EditText editIP;
	EditText editPassword;
	CheckBox chkShowPass;
    ImageView imgDeviceIcon;

	/**
	 * Read from the EDIT_MODE extra. Only when it is true are the other extras loaded and the
	 * fields prefilled.
	 */
	private boolean			mblnIsEditMode;

    private IconImageRef mIconImageRef;

	public static final String TAG						= "ActivityUserExternalAdd";
	/**
	 * Only ever stored by onConfigurationChanged; nothing else reads it.
	 */
	private int				   oldOrientation			= -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_external_add);
        LogCollect.d(TAG, "onCreate");

		mSQLData = new DeviceExternalData();

		//================================================================
		//===== Initial all object =====
		//================================================================
		mblnIsEditMode = this.getIntent().getBooleanExtra("EDIT_MODE", false);
		if (mblnIsEditMode)
		{
			// Each field is read under the key ActivityUserExternalList writes. The defaults (uid
			// -1, port 5170, icon 0, uuid 0) apply only when an extra is absent.
			mSQLData.uid = this.getIntent().getIntExtra("UID", -1);
			mSQLData.externalIP = this.getIntent().getStringExtra("IP");
			mSQLData.externalPort = this.getIntent().getIntExtra("PORT", 5170);
			mSQLData.name = this.getIntent().getStringExtra("NAME");
			mSQLData.password = this.getIntent().getStringExtra("PASSWORD");
			mSQLData.icon_no = this.getIntent().getIntExtra("ICON_NO", 0);
			mSQLData.is_auto_login = this.getIntent().getIntExtra("AUTO_LOGIN", 0);
			mSQLData.uuid = this.getIntent().getLongExtra("UUID", 0);
		}
        else
        {
            // A new record needs its uuid before the icon picker opens, because the uuid is sent
            // as the MAC extra and set as the mac given to setUserDefinedPicture.
            mSQLData.uuid = getRandomUUID();
        }

        mIconImageRef = new IconImageRef();
		mSQL = new SQLDevice(getApplicationContext());

		mblnNeedReturnToMainPage = false;
		editName = (EditText)findViewById(R.id.editName_user_external_add);
		editIP = (EditText)findViewById(R.id.editIP_user_external_add);
		editPassword = (EditText)findViewById(R.id.editPassword_user_external_add);
		chkShowPass = (CheckBox)findViewById(R.id.chkShowPass_user_external_add);
		imgDeviceIcon = (ImageView)findViewById(R.id.imgDeviceIcon_user_external_add);

        TextView txtPassword = (TextView)findViewById(R.id.txtPassword_user_external_add);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_external_add);
		ImageView imgEdit = (ImageView) findViewById(R.id.imgSure_user_external_add);
		ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_external_add);

        // The password row is hidden. editPassword only carries the password loaded in edit mode,
        // or an empty string for a new record, through to the write on confirm.
        txtPassword.setVisibility(View.GONE);
        editPassword.setVisibility(View.GONE);
        chkShowPass.setVisibility(View.GONE);

		if (mblnIsEditMode)
		{
			editName.setText(mSQLData.name);
			editIP.setText(mSQLData.externalIP);
			editPassword.setText(mSQLData.password);

            // An icon_no inside imageList picks a built-in drawable. Any other value, such as a
            // negative number, falls back to setUserDefinedPicture with a CSTBDeviceInfo holding
            // the uuid as mac and main_type 0. If that returns false, imageList[0] is shown.
            if (mSQLData.icon_no >= 0 && mSQLData.icon_no < IconImageRef.imageList.length)
                imgDeviceIcon.setImageResource(IconImageRef.imageList[mSQLData.icon_no]);
            else
            {
                CSTBDeviceInfo uuidDev = new CSTBDeviceInfo((short)0);
                uuidDev.mac = mSQLData.uuid;
                uuidDev.main_type = 0;
                if (!mIconImageRef.setUserDefinedPicture(this, imgDeviceIcon, uuidDev, "_external"))
                    imgDeviceIcon.setImageResource(IconImageRef.imageList[0]);
            }
		}

		imgBack.setClickable(true);
		imgBack.setOnClickListener(onClick);

		imgEdit.setClickable(true);
		imgEdit.setOnClickListener(onClick);

		imgHome.setClickable(true);
		imgHome.setOnClickListener(onClick);

		imgDeviceIcon.setClickable(true);
		imgDeviceIcon.setOnClickListener(onClick);

		chkShowPass.setOnCheckedChangeListener(onCheckChanged);		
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
		// Set here so that the next onStart finishes the activity unless onActivityResult clears
		// the flag first.
		mblnNeedReturnToMainPage = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
        mIconImageRef.clear();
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

		// Result codes of -77 or lower are forwarded unchanged to this activity's caller, and the
		// activity finishes.
		if (resultCode <= -77)
		{
			setResult(resultCode);
			finish();
		}
		// Clears the flag that onStart checks.
		mblnNeedReturnToMainPage = false;
        switch (requestCode)
        {
            case SelectIcon_Request:
            {
                if (resultCode != RESULT_OK || data == null)
                    break;

                // POS defaults to -1 and is stored even when negative. A negative value then sends
                // the preview down the user-defined-picture branch below. The short cast changes
                // nothing for positions up to 32767.
                int poistion = data.getExtras().getInt("POS", -1);
                mSQLData.icon_no = poistion;
                if (poistion >= 0)
                    mSQLData.icon_no = (short)poistion;

                // Same icon choice as in onCreate: a built-in drawable when in range, otherwise
                // the user-defined picture, otherwise imageList[0].
                if (mSQLData.icon_no >= 0 && mSQLData.icon_no < IconImageRef.imageList.length)
                    imgDeviceIcon.setImageResource(IconImageRef.imageList[mSQLData.icon_no]);
                else
                {
                    CSTBDeviceInfo uuidDev = new CSTBDeviceInfo((short)0);
                    uuidDev.mac = mSQLData.uuid;
                    uuidDev.main_type = 0;
                    if (!mIconImageRef.setUserDefinedPicture(this, imgDeviceIcon, uuidDev, "_external"))
                        imgDeviceIcon.setImageResource(IconImageRef.imageList[0]);
                }

                break;
            }
            default:
                break;
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (this.oldOrientation != newConfig.orientation)
		{
			this.oldOrientation = newConfig.orientation;
		}
	}

	//=================================================================================
	//===== Event =====
	//=================================================================================

	private final int	SelectIcon_Request = 41;

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.imgSure_user_external_add:
				{                    
					// The port is fixed at 5170 and is_auto_login at 1, whatever the record held
					// before. A negative return from writeExternalListData only adds a toast; the
					// list update, RESULT_OK and finish follow either way.
					String strName = editName.getText().toString();
                	String strIP = editIP.getText().toString();
                	String strPassword = editPassword.getText().toString();
                	int intPort = 5170;
                    
					mSQLData.name = strName;
					mSQLData.externalIP = strIP;
					mSQLData.externalPort = intPort;
					mSQLData.password = strPassword;
					mSQLData.is_auto_login = 1;

					if (mSQL.writeExternalListData(mSQLData) < 0)
					{
						Toast.makeText(getApplicationContext(), "寫錯", Toast.LENGTH_SHORT).show();
					}
					// Asks the shared CSTBNetClient instance to update its external node list
					// after the write.
					CSTBNetClient.getInstance().updateExternalNodeList();
					setResult(RESULT_OK);
					finish();
					break;
				}
				case R.id.imgDeviceIcon_user_external_add:
				{
                    // The picker gets a null NODE, KIND 0, DEVICE_TYPE 0, the uuid as MAC and the
                    // _external suffix, matching the values this screen passes to
                    // setUserDefinedPicture. Its POS answer comes back under SelectIcon_Request
                    // (41).
                    CSTBNetServiceMember.InfoData nullNode = null;
                    Intent it = new Intent(ActivityUserExternalAdd.this, ActivitySetupSelectIcon.class);
                    it.putExtra("NODE", nullNode);
                    it.putExtra("KIND", 0);
                    it.putExtra("MAC", mSQLData.uuid);
                    it.putExtra("DEVICE_TYPE", 0);
                    it.putExtra("SUFFIXNAME", "_external");
                    startActivityForResult(it, SelectIcon_Request);
					break;
				}
				case R.id.imgBack_user_external_add:
				{
					ActivityUserExternalAdd.this.onBackPressed();
					break;
				}
				case R.id.imgHome_user_external_add:
				{
					// Sends -77 back, the code that the onActivityResult handlers forward up the
					// chain.
					setResult(-77);
					finish();
					break;
				}
				default:
					break;
			}
		}
	};

	CompoundButton.OnCheckedChangeListener onCheckChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			switch (buttonView.getId())
			{
				case R.id.chkShowPass_user_external_add:
				{
					if (isChecked)
					{
						// Changing the input type can reset the cursor. The selection end is
						// therefore saved before the change and restored after it.
						int position = editPassword.getSelectionEnd();
						editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						editPassword.setSelection(position);
					}
					else
					{
						int position = editPassword.getSelectionEnd();
						editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						editPassword.setSelection(position);
					}
					break;
				}
			}
		}
	};

    /**
     * 產生一組 64 bit 的 long UUID
     *
     * @return long  產生的 UUID 亂數
     */
    private long getRandomUUID()
    {
        // Builds the value by XOR-ing the bytes of a random UUID's text into a long. Byte i is
        // shifted left by 8 × (i mod 8) bits. For the 36-character text, the offset runs 0 to 56
        // four full times and then 0, 8, 16, 24 once more. That puts bytes 0, 8, 16, 24 and 32 all
        // into the lowest byte.
        long lngRes = 0;

        // 使用 UUID 產生亂數 ID 值
        String UUID_Value = UUID.randomUUID().toString();
        byte[] baValue = UUID_Value.getBytes();
        int offset = 0;
        for (int i = 0; i < baValue.length; i++)
        {
            long thisVal = (long) baValue[i] << offset;
            lngRes ^= thisVal;
            offset += 8;
            if (offset >= 64) offset = 0;
        }

        return lngRes;
    }
}
