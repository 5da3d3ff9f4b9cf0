/*
 * Runs a LAN search for cameras and lists each UID it finds; tapping an entry either returns that
 * UID to the caller (list mode) or opens the setting screen for it with request code 42. Search
 * answers arrive one UID per callback and are added on the UI thread. The refresh button clears
 * the list and searches again. When the setting screen returns RESULT_OK, the configured UID is
 * dropped from the list. Result code -77 is passed up so every screen in the chain finishes, and
 * HiCamDataPack is initialised in onCreate and released in onDestroy around the whole screen.
 */
package com.box.satrizon.iotmhomeplusdev.hicam;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.iotmhomeplusdev.utility.HiCamDataPack;
import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.utility.LogCollect;
import com.velrevia.tools.HiSearchSDK;

import java.util.ArrayList;
import java.util.List;

/*
UI呈現提供裝置清單，讓使用者選擇
*/
public class ActivityUserHicameraAddLanSearch extends Activity
{
	public static final String TAG = "ActivityUserHicameraAddLanSearch";
    /**
     * Read once from the "LIST_MODE" extra and false when absent. It decides in onItemClick
     * whether a tap returns the UID or opens the setting screen.
     */
    private boolean mblnListMode;


    private HiSearchSDK mHiSearch;
    /**
     * False at creation, so the first onStart does not exit. Each onStart sets it true, and only
     * onActivityResult clears it.
     */
    private boolean mblnNeedReturnToMainPage;
    
    private ArrayList<String> mlstCamName;
    private ArrayAdapter<String> mAdapter;

    private DialogUtils mDialog;
    private ListView listviewCam;

    private int oldOrientation = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_common_list);

        LogCollect.d(TAG, "onCreate");

        Intent it = getIntent();
        // Without the extra the screen opens the setting screen on tap instead of returning a
        // result.
        mblnListMode = it.getBooleanExtra("LIST_MODE", false);

        //==Ctrl
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);
        ImageView imgExit = (ImageView) findViewById(R.id.imgBack_user_common_list);
        ImageView imgRefresh = (ImageView)findViewById(R.id.imgTool2_user_common_list);
        ImageView imgSetup = (ImageView)findViewById(R.id.imgTool3_user_common_list);
        listviewCam = (ListView)findViewById(R.id.listviewMain_user_common_list);

        imgSetup.setVisibility(View.INVISIBLE);

        txtTitle.setText(getString(R.string.act_user_hicamera_add_lansearch_title));

        listviewCam.setDivider(new ColorDrawable(Color.WHITE));
        listviewCam.setDividerHeight(1);

        mDialog = new DialogUtils(this);


        //========SDK
        HiCamDataPack.getInstance().init();


        // The SDK is built with onSearchResult2, so results come one device at a time through
        // onReceiveSearchResult.
        mHiSearch = new HiSearchSDK(onSearchResult2);

        mlstCamName = new ArrayList<String>();
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mlstCamName);
        listviewCam.setAdapter(mAdapter);
        listviewCam.setOnItemClickListener(onItemClick);
        listviewCam.setDivider(new ColorDrawable(Color.WHITE));
        listviewCam.setDividerHeight(5);


        imgExit.setClickable(true);
        imgExit.setOnClickListener(onClick);
        imgRefresh.setClickable(true);
        imgRefresh.setOnClickListener(onClick);


        // The first search answer ends this logo. If no camera answers, the logo is left to the
        // DialogUtils timeout value given here.
        mDialog.showLoadingLogo(3000);
        mHiSearch.search2();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if(mblnNeedReturnToMainPage)
        {
            // Reached when onStart runs with the flag still set, for example after returning from
            // the background without a result. The screen then closes and tells its caller to
            // close too.
            setResult(-77);
            finish();
        }

        mblnNeedReturnToMainPage = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Dialogs are cleared whenever the screen loses the foreground, so a loading logo does not
        // outlive it.
        mDialog.clear();
    }

    @Override
    protected void onStop()
    {

        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        //--------HiCam SDK
        HiCamDataPack.getInstance().uninit();
    }

    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A child screen asked to go back to the main page, so the same code is forwarded and this
        // screen closes as well.
        if(resultCode == -77)//回到主頁面
        {
            setResult(-77);
            finish();
        }
        else
        {
            // Any other result keeps this screen open on the next onStart.
            mblnNeedReturnToMainPage = false;

            // Request 42 is the setting screen. RESULT_OK there means the WiFi settings were sent
            // for the UID it returns.
            if(requestCode == 42 && resultCode == Activity.RESULT_OK)
            {
                if(data != null)
                {
                    String strUid = data.getStringExtra("HICAM_UID");
                    if(strUid != null && !strUid.equals(""))
                    {
                        // remove(Object) drops the first equal UID and does nothing if the UID is
                        // no longer listed.
                        mlstCamName.remove(strUid);

                        // the adapter is backed by mlstCamName, so copy it before clearing
                        ArrayList<String> remaining = new ArrayList<String>(mlstCamName);
                        mAdapter.clear();
                        mAdapter.addAll(remaining);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if(oldOrientation != newConfig.orientation)
        {
            switch(newConfig.orientation)//方向偵測
            {
                case Configuration.ORIENTATION_PORTRAIT:break;//豎向
                case Configuration.ORIENTATION_LANDSCAPE:break;//橫向
            }


            oldOrientation = newConfig.orientation;
        }
    }
    //==============Intent Method End===================


    //==============OnClick Method===================
    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.imgBack_user_common_list:
                    // The back icon behaves exactly like the system back key.
                    onBackPressed();
                    break;
                case R.id.imgTool2_user_common_list:
                    // Old results are dropped before searching again, and the view is refreshed
                    // right away.
                    mlstCamName.clear();
                    mAdapter.notifyDataSetChanged();
                    mDialog.showLoadingLogo(3000);
                    mHiSearch.search2();
                    break;
            }
        }
    };


    //==============OnItemClick Method===================
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // If the position is out of range, strUID stays empty and the tap is ignored by the
            // check below.
            String strUID = "";
            try {
                strUID = mlstCamName.get(position);
            }
            catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}

            if(strUID != null && ! strUID.isEmpty())
            {
            	// In list mode the UID goes back to the caller; otherwise the setting screen is
            	// opened and its reply comes back in onActivityResult.
            	if(mblnListMode)
            	{
            		Intent it = new Intent();
                    it.putExtra("HICAM_UID", strUID);

                    setResult(Activity.RESULT_OK, it);
                    finish();
            	}
            	else
            	{
            		Intent it = new Intent(ActivityUserHicameraAddLanSearch.this, ActivityUserHicameraAddLanSearchSetting.class);
                    it.putExtra("HICAM_UID", strUID);

                    startActivityForResult(it, 42);
            	}
            }

        }
    };


    //==============Search Method===================
    HiSearchSDK.OnSearchResult onSearchResult = new HiSearchSDK.OnSearchResult()
    {
        @Override
        public void searchResult(List<HiSearchSDK.HiSearchResult> list)
        {
            mlstCamName.clear();

            if(list != null)
            {
                for(HiSearchSDK.HiSearchResult dev : list)
                {
                    mlstCamName.add(dev.uid);
                }
            }


            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mDialog.endLoadingLogo();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    };


    //==============Search2 Method===================
    HiSearchSDK.ISearchResult onSearchResult2 = new HiSearchSDK.ISearchResult()
    {
        @Override
        public void onReceiveSearchResult(HiSearchSDK.HiSearchResult result)//搜尋到的設備uid
        {
            final String temp = result.uid.substring(0, 4);
            final String uid = result.uid;

            // Every answer, repeated or not, ends the loading logo. The list is changed and the
            // adapter notified on the UI thread because the callback may come from the search thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // A UID already listed is not added again, so repeated answers from the same
                    // camera appear once. For example, answers A, A, B leave the list as [A, B].
                    if(!TextUtils.isEmpty(temp) && !mlstCamName.contains(uid))
                    {
                        mlstCamName.add(uid);
                    }
                    mDialog.endLoadingLogo();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    };
}
