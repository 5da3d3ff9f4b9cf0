/*
 * Lets the user pick an icon for a device and returns the choice to the caller through setResult:
 * either one of thirty bundled drawables from a grid, or a photo taken with the camera or picked
 * from the gallery. A grid tap returns its index under "POS". A photo is copied on a worker thread
 * into the private file "_temp.png"; scalePicture then downsamples it, rotates it by its EXIF or
 * MediaStore orientation and saves it as a PNG named from the MAC, device type and suffix extras,
 * and "POS" is 255. onActivityResult stores the returned Intent in mIntentData for the workers,
 * and each worker posts message 0 so the main-thread handler closes the loading dialog and
 * finishes. While resumed, the network client is connected whenever a non-zero node kind was
 * passed.
 */
package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.box.satrizon.iotmhomeplusdev.widget.DialogUtils;
import com.box.satrizon.iotmhomeplusdev.widget.Receive_Foreground;
import com.box.satrizon.netclient.CSTBNetClient;
import com.box.satrizon.netservice.CSTBNetServiceMember;
import com.box.satrizon.utility.FileUtils;
import com.box.satrizon.utility.LogCollect;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivitySetupSelectIcon extends Activity {
	public static final String TAG = "ActivitySetupSelectIcon";
	/**
	 * Last orientation seen by onConfigurationChanged; -1 until the first change arrives.
	 */
	private int oldOrientation = -1; 
	
	private DialogUtils mDialog;
	/**
	 * True when Build.MANUFACTURER equals "samsung" ignoring case; it selects the camera path that
	 * pre-creates a MediaStore row and reads the photo back from it, and adds "return-data" to the
	 * gallery request.
	 */
	private boolean mblnIsSamung;
	/**
	 * MediaStore row inserted before launching the camera on the Samsung path;
	 * getPicturePathSamung queries it for the saved file path.
	 */
	private Uri mImageUri;
	/**
	 * Result Intent saved by onActivityResult and read later by the camera and picture runnables
	 * on their worker threads.
	 */
	private Intent mIntentData;
	
	CSTBNetServiceMember.InfoData mNodeData;
	private int mintNodeKind;
	/**
	 * From the "NEEDRECEIVE" extra; mRecNotify is created only when this is true, started in
	 * onResume and stopped in onPause.
	 */
	private boolean mblnIsNeedReceive; 
	private Receive_Foreground mRecNotify;
	/**
	 * mlngMac, mDevice_type and mstrSubName form the output name
	 * "pic_for_device_<mac>-<type><suffix>.png"; for example MAC 1234, type 5 and an empty suffix
	 * give "pic_for_device_1234-5.png".
	 */
	private long mlngMac;
	private short mDevice_type;
	private String mstrSubName;
	
	
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	public static final int ACTIVITY_CAMERA = 0xA6;
	public static final int ACTIVITY_ALBUM = 0xA7;
	
	ImageView imgCamera, imgFile;
	/**
	 * The grid shows these in array order, so the position returned as "POS" (0 to 29) indexes
	 * this array; the photo paths return 255 instead, which lies outside that range.
	 */
	private static final int[] imageList = {
		R.drawable.img_select_icon01, R.drawable.img_select_icon02, R.drawable.img_select_icon03,
		R.drawable.img_select_icon04, R.drawable.img_select_icon05, R.drawable.img_select_icon06,
		R.drawable.img_select_icon07, R.drawable.img_select_icon08, R.drawable.img_select_icon09,
		R.drawable.img_select_icon10, R.drawable.img_select_icon11, R.drawable.img_select_icon12,
		R.drawable.img_select_icon13, R.drawable.img_select_icon14, R.drawable.img_select_icon15,
		R.drawable.img_select_icon16, R.drawable.img_select_icon17, R.drawable.img_select_icon18,
		R.drawable.img_select_icon19, R.drawable.img_select_icon20, R.drawable.img_select_icon21,
		R.drawable.img_select_icon22, R.drawable.img_select_icon23, R.drawable.img_select_icon24,
		R.drawable.img_select_icon25, R.drawable.img_select_icon26, R.drawable.img_select_icon27,
		R.drawable.img_select_icon28, R.drawable.img_select_icon29, R.drawable.img_select_icon30
	};
	
	/**
	 * Kept so that a new result does not start a second worker while the previous one is still
	 * alive.
	 */
	private Thread mthread_camera;
	private Thread mthread_picture;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_select_icon);
        
        LogCollect.d(TAG, "onCreate");
        if(Build.MANUFACTURER.equalsIgnoreCase("samsung"))
			mblnIsSamung = true;
		else
			mblnIsSamung = false;
        
        mNodeData = (CSTBNetServiceMember.InfoData)getIntent().getSerializableExtra ("NODE");
		mintNodeKind = getIntent().getIntExtra("KIND", 0);
		mlngMac = getIntent().getLongExtra("MAC", 0);
		mDevice_type = getIntent().getShortExtra("DEVICE_TYPE", (short)0);
		mblnIsNeedReceive = getIntent().getBooleanExtra("NEEDRECEIVE", false);
		mstrSubName = getIntent().getStringExtra("SUFFIXNAME");
		// A missing suffix becomes empty so the output file name never contains the text "null".
		if(mstrSubName == null)
			mstrSubName = "";
        
        //Get UI Obj
        ImageView imgExit = (ImageView)findViewById(R.id.imgBack_setup_select_icon);
		imgCamera = (ImageView)findViewById(R.id.imgCamera_setup_select_icon);
		imgFile = (ImageView)findViewById(R.id.imgFile_setup_select_icon);
		GridView gridView = (GridView)findViewById(R.id.gridIcon_setup_select_icon);
        
        //Create and Set data Adapter
        ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// Each grid item map holds only the drawable id under "image", which the SimpleAdapter
		// binds to the imgItem_gridv view.
		for(int i = 0; i < imageList.length; i++){     
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", imageList[i]);
			items.add(item);
		}        
		
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.item_gridview,
				new String[]{"image"}, new int[]{R.id.imgItem_gridv});
		
		gridView.setAdapter(adapter);
		
		imgExit.setClickable(true);
        //Set Click Event
        imgExit.setOnClickListener(onClick);
        imgCamera.setOnClickListener(onClick);
        imgFile.setOnClickListener(onClick);
		gridView.setOnItemClickListener(gridItemClick);
		
		mDialog = new DialogUtils(ActivitySetupSelectIcon.this);
		// The dialog's negative button ends the activity with result code -77.
		mDialog.setOnClickListener_Negative(onDialogClick);

		if(mblnIsNeedReceive)
		{
			mRecNotify = new Receive_Foreground(this);
		}
    }

	@Override
	protected void onResume() 
	{
		super.onResume();
		if(mblnIsNeedReceive)
			mRecNotify.startReceive();
		// The client connects only when a non-zero "KIND" extra was given, matching the disconnect
		// condition in onPause.
		if(mintNodeKind != 0)
			CSTBNetClient.getInstance().connect(getApplicationContext(), mNodeData, mintNodeKind, null, null);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		LogCollect.d(TAG, "onPause");
		if(mintNodeKind != 0)
			CSTBNetClient.getInstance().disconnect();
		// The null check matters only if onPause runs without onCreate having created the
		// receiver.
		if(mblnIsNeedReceive && mRecNotify != null)
			mRecNotify.stopReceive();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		setResult(RESULT_CANCELED);
		this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pickers are ignored and the activity stays open for another choice.
		if(resultCode == Activity.RESULT_OK)
		{
			if(requestCode == ACTIVITY_CAMERA)
			{
				// Data is stored even when null, because the camera runnable can fall back to
				// mImageUri or to the extras bitmap.
				mIntentData = data;
				// The loading logo is shown even when an earlier worker is still running; that
				// worker's handler message will close it.
				if(mthread_camera == null || !mthread_camera.isAlive())
				{
					mthread_camera = new Thread(mRunnable_camera);
					mthread_camera.start();
				}
				mDialog.showLoadingLogo();
			}
			else if(requestCode == ACTIVITY_ALBUM)
			{
				// A gallery result without an Intent is ignored, so no worker starts and no
				// loading logo appears.
				if(data != null)
				{
					mIntentData = data;
					if(mthread_picture == null || !mthread_picture.isAlive())
					{
						mthread_picture = new Thread(mRunnable_picture);
						mthread_picture.start();
					}
					mDialog.showLoadingLogo();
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
	        int newRotation  = newConfig.orientation;
	        oldOrientation = newConfig.orientation;
		}
	}
	
	/**
	 * Returns the tapped grid position as "POS" with RESULT_OK and closes immediately; no file is
	 * written for bundled icons.
	 */
	AdapterView.OnItemClickListener gridItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			Intent idata = new Intent();
			Bundle bde = new Bundle();
			bde.putInt("POS", position);
			idata.putExtras(bde);
			ActivitySetupSelectIcon.this.setResult(RESULT_OK, idata);
			finish();
		}
    };
    
    View.OnClickListener onClick = new View.OnClickListener() {
    	
		@Override
        public void onClick(View v) 
		{
			switch (v.getId()) 
    		{
    			case R.id.imgBack_setup_select_icon:
    			{
					setResult(RESULT_CANCELED);
					finish();
    				break;
    			}
    			
    			case R.id.imgCamera_setup_select_icon:
    			{
    				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    				// On the Samsung path an empty MediaStore row is created first and passed as
    				// EXTRA_OUTPUT so the camera writes its full image there; elsewhere the camera
    				// reply is read from the returned Intent.
    				if(mblnIsSamung)
    				{
    					ContentValues values = new ContentValues();
    					values.put(MediaStore.Images.Media.TITLE, "camera-new-pic.jpg");
    					values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
    					mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
    					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
    				}
    				startActivityForResult(intent, ACTIVITY_CAMERA);
    				break;
    			}
    			
    			case R.id.imgFile_setup_select_icon:
    			{
    				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
    				intent.setType("image/*");
    				if(mblnIsSamung)
    					intent.putExtra("return-data", true);
    				startActivityForResult(intent, ACTIVITY_ALBUM);
    				break;
    			}
    		}
		}
	};
	
	DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			ActivitySetupSelectIcon.this.setResult(-77);
			ActivitySetupSelectIcon.this.finish();
		}
	};
	
	//Camera
	Runnable mRunnable_camera = new Runnable() 
	{
		@Override
		public void run() 
		{
			// The photo comes from one of three sources: a non-Samsung reply without a data Uri
			// uses the "data" extras bitmap; the Samsung path reads the file behind mImageUri;
			// otherwise the file behind the returned Uri is used.
			FileOutputStream fout = null;
			InputStream fin = null;
			try
			{
				boolean blnIsPicOK = false;
				String strPath;
				String strFileName = "_temp.png";
				fout = openFileOutput(strFileName, MODE_PRIVATE);
				Uri uri = null;
				int intDegree = 0;
				if(mIntentData != null)
					uri = mIntentData.getData();
				
				if(uri == null && mblnIsSamung == false)
				{
					Bitmap mbmp = null;
					if(mIntentData != null && mIntentData.getExtras() != null)
						mbmp = (Bitmap)mIntentData.getExtras().get("data");
					if(mbmp != null)
					{
						// PNG is lossless, so the quality value 90 has no effect; this bitmap
						// carries no orientation, so intDegree stays 0.
						mbmp.compress(Bitmap.CompressFormat.PNG, 90, fout);
						blnIsPicOK = true;
					}
					if(mbmp != null && mbmp.isRecycled() == false)
						mbmp.recycle();
				}
				else
				{
					if(mblnIsSamung)
						strPath = getPicturePathSamung();
					else
						strPath = getPicturePath(uri);
					// An empty path means no DATA column value, so the image is streamed through
					// the content resolver and a path is derived only to find the rotation; an
					// absolute path is read with EXIF, anything else through the MediaStore
					// orientation column.
					if(strPath.equals(""))
					{
						fin = getContentResolver().openInputStream(uri);
						if (Build.VERSION.SDK_INT >= 19) 
						{
							strPath = FileUtils.getPath(getApplicationContext(), uri);
						}
						else 
						{
							strPath = uri.getPath();
						}
						if(strPath.equals("") == false && strPath.startsWith("/"))
							intDegree = getOrientation(strPath);
						else
							intDegree = getOrientation(getApplicationContext(), uri);
					}
					else
					{
						fin = new FileInputStream(strPath);
						intDegree = getOrientation(strPath);
					}
					
			        // The raw bytes are copied unchanged in 8 KB chunks, so "_temp.png" may
			        // actually hold JPEG data; BitmapFactory in scalePicture detects the real
			        // format.
			        if(fin != null && fout != null) 
			        {
			            byte[] buffer = new byte[8192];
			            int bytes_read;
			            while((bytes_read = fin.read(buffer)) != -1) 
			            	fout.write(buffer, 0, bytes_read);
			            blnIsPicOK = true;
			        }
					fin.close();
				}
		        // The temp file must be flushed and closed before scalePicture reopens it for
		        // reading.
		        fout.flush();
		        fout.close();
		        
		        // Scaling runs only when bytes were actually written, but the handler message
		        // below is sent in every case, so the caller still receives "POS" 255.
		        if(blnIsPicOK)
		        {
					String strTargetName = "pic_for_device_" + Long.toString(mlngMac) + "-" + Short.toString(mDevice_type) + mstrSubName + ".png";
			        scalePicture(ActivitySetupSelectIcon.this, strFileName, strTargetName, intDegree);
		        }
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			finally
			{
				FileUtils.closeQuietly(fin);
				FileUtils.closeQuietly(fout);
			}
			// Sent after the finally block, so caught exceptions still end the loading dialog and
			// finish the activity.
			handler.sendEmptyMessage(0);
		}
	};
	
	//Picture
	Runnable mRunnable_picture = new Runnable() 
	{
		@Override
		public void run() 
		{
			Uri uri;
			String strPath;
			boolean blnIsPicOK = false;
			// onActivityResult starts this worker only with a non-null Intent; without one nothing
			// runs, not even the handler message.
			if(mIntentData != null)
			{
				uri = mIntentData.getData();
				InputStream fin = null;
				FileOutputStream fout = null;
				// A non-empty DATA column value is opened directly as a file; an empty one makes
				// the code below stream the Uri through the content resolver.
				strPath = getPicturePath(uri);
				try 
				{
					int intDegree = 0;
					if(uri != null)
					{
						if(strPath.equals(""))
						{
							fin = getContentResolver().openInputStream(uri);
							if (Build.VERSION.SDK_INT >= 19) 
							{
								strPath = FileUtils.getPath(getApplicationContext(), uri);
							}
							else 
							{
								strPath = uri.getPath();
							}
							if(strPath.equals("") == false && strPath.startsWith("/"))
								intDegree = getOrientation(strPath);
							else
								intDegree = getOrientation(getApplicationContext(), uri);
						}
						else
						{
							fin = new FileInputStream(strPath);
							intDegree = getOrientation(strPath);
						}
					}
					String strFileName = "_temp.png";
					// The temp file is opened only after the source is resolved, so a missing
					// source file throws FileNotFoundException before "_temp.png" is truncated.
					fout = openFileOutput(strFileName, MODE_PRIVATE);
			        if(fin != null && fout != null) 
			        {
			            byte[] buffer = new byte[8192];
			            int bytes_read;
			            while((bytes_read = fin.read(buffer)) != -1) 
			            	fout.write(buffer, 0, bytes_read);
			            blnIsPicOK = true;
			        }
					if(fin != null)
						fin.close();
			        fout.flush();
			        fout.close();

					if(blnIsPicOK)
					{
						String strTargetName = "pic_for_device_" + Long.toString(mlngMac) + "-" + Short.toString(mDevice_type) + mstrSubName + ".png";
				        scalePicture(ActivitySetupSelectIcon.this, strFileName, strTargetName, intDegree);
					}
					
					// The result is set and finish is called here on the worker thread; the
					// handler message below sets the same result again on the main thread.
					Intent idata = new Intent();
					Bundle bde = new Bundle();
					bde.putInt("POS", 255);
					idata.putExtras(bde);
					ActivitySetupSelectIcon.this.setResult(RESULT_OK, idata);
					finish();
				} 
				catch (FileNotFoundException e) 
				{
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() 
						{
							Toast.makeText(getApplicationContext(), getString(R.string.dialog_content_fileNotExist), Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
				finally
				{
					FileUtils.closeQuietly(fin);
					FileUtils.closeQuietly(fout);
				}
				handler.sendEmptyMessage(0);
            }
		}
	};
	
	/**
	 * Built during activity construction on the main thread, so handleMessage runs on the main
	 * thread and may touch the dialog; 0 is the only message handled.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		
    	@Override
    	public void handleMessage(Message msg) 
    	{
    		switch (msg.what) 
    		{
				case 0:
				{
					mDialog.endLoadingLogo();
					Intent idata = new Intent();
					Bundle bde = new Bundle();
					bde.putInt("POS", 255);
					idata.putExtras(bde);
					ActivitySetupSelectIcon.this.setResult(RESULT_OK, idata);
					finish();
					break;
				}
    		}
    	}
    };
	
    //Function    
    public String getPicturePath(Uri uri) 
	{
		// Queries the Uri with every column and reads the MediaStore DATA column of the first row;
		// a null Uri, a missing column or a null value all give "", which tells callers to fall
		// back to streaming.
		String strRes = "";
		if(uri == null)
		{
			return strRes;
		}
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor.moveToFirst()) 
		{
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			if(idx >= 0)
				strRes = cursor.getString(idx);
		}
		cursor.close();
		if(strRes == null)
			strRes = "";
		return strRes;
	}

	/**
	 * Projects only the DATA column of mImageUri; any exception during the query is logged and ""
	 * is returned.
	 */
	public String getPicturePathSamung() 
	{
		String strRes = "";
		Cursor cursor = null;
		try 
		{
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(mImageUri, proj, null, null, null);
			int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			if (cursor.moveToFirst())
			{
				strRes = cursor.getString(file_ColumnIndex);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} finally {
			if (cursor != null) 
			{
				cursor.close();
			}
		}

		if(strRes == null)
			strRes = "";
		return strRes;
	}

    
    /**
     * Decodes twice: first bounds only, then with a sample size. Each pass where both sides halved
     * stay above 240 halves width and height and adds 1 to the sample size. For 2000x1600:
     * 1000x800 (2), 500x400 (3), then 250x200 fails, giving 500x400 with sample size 3.
     */
    private void scalePicture(Context context, String strOrg, String strTarget, int rotDegree)
    {
		FileInputStream fin = null;
		FileOutputStream fout = null;
		
		try 
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			fin = context.openFileInput(strOrg);
			BitmapFactory.decodeStream(fin, null, options);
			
			int intSampleSize = 0, intTragetSize = 240;
			int width = options.outWidth;
			int height = options.outHeight;
			

			// When either side is already 240 or less the sample size stays 0, which the decoder
			// treats as 1, and the image keeps its full size.
			if(width > intTragetSize && height > intTragetSize)
			{
				intSampleSize = 1;
				while (true)
				{
					if((width / 2) > intTragetSize && (height / 2) > intTragetSize)
					{
						width /= 2;
						height /= 2;
						intSampleSize++;
					}
					else
						break;
				}
			}
			fin.close();
			
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = intSampleSize;
			fin = context.openFileInput(strOrg);
			// BitmapFactory rounds inSampleSize down to a power of two, so sample size 3 decodes
			// at half size (1000x800 in the example); createScaledBitmap then brings it to the
			// computed 500x400.
			Bitmap bitmap = BitmapFactory.decodeStream(fin, null, options2);
			// A failed bounds decode leaves outWidth and outHeight at -1, which skips the loop and
			// returns here without writing the target file.
			if(bitmap == null || width <= 0 || height <= 0)
				return;
			Bitmap bitmap_scale = Bitmap.createScaledBitmap(bitmap, width, height, false);
			//Rotate
			Matrix matrix = new Matrix();
			matrix.postRotate(rotDegree);
			// Rotating the whole bitmap with filtering swaps width and height for 90 or 270
			// degrees.
			Bitmap bitmap_scale2 = Bitmap.createBitmap(bitmap_scale, 0, 0, bitmap_scale.getWidth(), bitmap_scale.getHeight(), matrix, true);
			fout = openFileOutput(strTarget, MODE_PRIVATE);
			// The quality value 0 is ignored because PNG is lossless.
			bitmap_scale2.compress(Bitmap.CompressFormat.PNG, 0, fout);
	        fin.close();
	        fout.flush();
	        fout.close();

	        if(bitmap != null && bitmap.isRecycled() == false)
	        	bitmap.recycle();
	        if(bitmap_scale != null && bitmap_scale.isRecycled() == false)
	        	bitmap_scale.recycle();
	        if(bitmap_scale2 != null && bitmap_scale2.isRecycled() == false)
	        	bitmap_scale2.recycle();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			FileUtils.closeQuietly(fin);
			FileUtils.closeQuietly(fout);
		}
	}
    
    /**
     * The MediaStore ORIENTATION column already holds degrees, so no mapping is needed; used only
     * when the image has no absolute file path.
     */
    private int getOrientation(Context context, Uri photoUri) 
    {
    	Cursor cursor = context.getContentResolver().query(photoUri,
    		new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

    	try
    	{
    		// Returns 0 unless exactly one row matches.
    		if (cursor.getCount() != 1) 
    		{
    			return 0;
    		}

    		cursor.moveToFirst();
    		// Column 0 is the only projected column, ORIENTATION.
    		return cursor.getInt(0);
    	}
    	finally
    	{
    		cursor.close();
    	}
    }
    
    /**
     * Maps the EXIF orientation tag to clockwise degrees; a missing tag, normal or mirrored
     * orientations, and read errors all give 0.
     */
    @SuppressWarnings("deprecation")
	private int getOrientation(String filePath)
    {
       	int intDegree = 0;
		try 
		{
			ExifInterface exif = new ExifInterface(filePath);
			int orientation_img = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation_img) 
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
				{
					intDegree = 90;
					break;
				}
				case ExifInterface.ORIENTATION_ROTATE_180:
				{
					intDegree = 180;
					break;
				}
				case ExifInterface.ORIENTATION_ROTATE_270:
				{
					intDegree = 270;
					break;
				}
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
    	return intDegree;
    }
}
