/*
 * Chooses the image for a device. It uses a built-in icon from imageList when icon_no is in range;
 * otherwise it loads a PNG from the app's private files, named after the device's mac, main_type
 * and a suffix, and falls back to the first built-in icon. Decoded PNGs are kept in a map keyed by
 * file name, and views receive copies, so clear can recycle the cached originals while shown
 * images stay intact. saveInCache copies one cached bitmap into a single held slot, and
 * loadFromCache writes that slot out as the PNG file of the device it is given.
 */
package com.box.satrizon.iotmhomeplusdev.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.utility.LogCollect;
import com.box.satrizon.utility.FileUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unused")
public class IconImageRef {
    public static final String TAG = "IconImageRef";

    /**
     * Position i holds the icon for icon_no i. With 31 entries, valid values are 0 to 30, and
     * entry 0 is the fallback.
     */
    public static final int[] imageList = {R.drawable.img_select_icon01,
                                           R.drawable.img_select_icon02,
                                           R.drawable.img_select_icon03,
                                           R.drawable.img_select_icon04,
                                           R.drawable.img_select_icon05,
                                           R.drawable.img_select_icon06,
                                           R.drawable.img_select_icon07,
                                           R.drawable.img_select_icon08,
                                           R.drawable.img_select_icon09,
                                           R.drawable.img_select_icon10,
                                           R.drawable.img_select_icon11,
                                           R.drawable.img_select_icon12,
                                           R.drawable.img_select_icon13,
                                           R.drawable.img_select_icon14,
                                           R.drawable.img_select_icon15,
                                           R.drawable.img_select_icon16,
                                           R.drawable.img_select_icon17,
                                           R.drawable.img_select_icon18,
                                           R.drawable.img_select_icon19,
                                           R.drawable.img_select_icon20,
                                           R.drawable.img_select_icon21,
                                           R.drawable.img_select_icon22,
                                           R.drawable.img_select_icon23,
                                           R.drawable.img_select_icon24,
                                           R.drawable.img_select_icon25,
                                           R.drawable.img_select_icon26,
                                           R.drawable.img_select_icon27,
                                           R.drawable.img_select_icon28,
                                           R.drawable.img_select_icon29,
                                           R.drawable.img_select_icon30,
                                           R.drawable.img_select_icon31};

    //Cache 相關
    HashMap<String, Bitmap> mHashMap = null;
    /**
     * Single held bitmap that saveInCache fills and loadFromCache writes out; it is separate from
     * the map.
     */
    private Bitmap mBmp;

    public IconImageRef () {
        //Init 暫存區
        mHashMap = new HashMap<>();
        //初始化
        mBmp = null;
    }

    public boolean setUserDefinedPicture(Context context, ImageView imgv, CSTBDeviceInfo idev, String suffix) {
        boolean blnRes = false;
        // A null ImageView returns false before any lookup.
        if (imgv == null) return blnRes;
        //build用strFileName
        String strFileName = "pic_for_device_" + Long.toString(idev.mac) + "-" + Short.toString(idev.main_type) + suffix + ".png";
        //Check Cache - HashMap
        Bitmap bitmap = mHashMap.get(strFileName);
        // For example, mac 1234, main_type 2 and suffix "_s" give pic_for_device_1234-2_s.png,
        // which serves as both the map key and the file name.
        if (bitmap != null) {
            //檢查是否已Recycled
            if (!bitmap.isRecycled()) {
                // A mutable copy is shown, so clear can later recycle the cached original without
                // breaking this view.
                Bitmap bmp_draw = bitmap.copy(bitmap.getConfig(), true);
                imgv.setImageBitmap(bmp_draw);
                return true;
            }
            else {
                //處理Recycled
                mHashMap.remove(strFileName);
                // A recycled entry is removed, and the file is read again below.
                System.gc();
            }
        }
        //If no Cache, Load from File
        try {
            // openFileInput reads from the app's private files directory. A missing file throws
            // FileNotFoundException, which leads to a false return.
            FileInputStream fin = context.openFileInput(strFileName);
            // decodeStream returns null for undecodable data. The copy call then throws a
            // NullPointerException, which is caught below, so the method returns false.
            bitmap = BitmapFactory.decodeStream(fin, null, null);
            imgv.setScaleType(ImageView.ScaleType.FIT_XY);
            imgv.setImageBitmap( bitmap.copy(bitmap.getConfig(), true) );
            fin.close();
            // The original decoded bitmap is cached only after the view has received its copy.
            mHashMap.put(strFileName, bitmap);
            blnRes = true;
        }
        catch (FileNotFoundException e) {
            LogCollect.d(TAG, "Picture File Not Exist");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        return blnRes;
    }
    public boolean setUserDefinedPicture(Context context, ImageView imgv, CSTBDeviceInfo idev) {
        return setUserDefinedPicture(context, imgv, idev, "");
    }

    public void setPictureByDeviceNo(Context context, ImageView imgv, CSTBDeviceInfo idev, String suffix) {
        if ((context == null) || (imgv == null) || (idev == null)) {
            return;
        }

        // For example, icon_no 5 shows imageList[5], while -1 or 31 tries the user file first and
        // then falls back to imageList[0].
        if ( (idev.icon_no >= 0) && (idev.icon_no < imageList.length) ) {
            imgv.setImageResource(imageList[idev.icon_no]);
        }
        else {
            if (!setUserDefinedPicture(context, imgv, idev, suffix)) {
                imgv.setImageResource(imageList[0]);
            }
        }
    }

    //重載，不帶其他suffix
    public void setPictureByDeviceNo(Context context, ImageView imgv, CSTBDeviceInfo idev) {
        setPictureByDeviceNo(context, imgv, idev, "");

    }

    //釋放HashMap中所有的Bitmap
    public void clear () {
        // Recycles every cached original and then empties the map; images already shown are copies
        // and stay usable.
        if (!mHashMap.isEmpty()) {
            Bitmap bmpFree;
            Iterator itr = mHashMap.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, Bitmap> e = (Map.Entry<String, Bitmap>)itr.next();
                bmpFree = e.getValue();
                if (bmpFree != null) {
                    if (!bmpFree.isRecycled()) bmpFree.recycle();
                }
            }
            mHashMap.clear();
        }
    }
    public void clearCache () {
        // Recycles and drops the bitmap held by saveInCache.
        if (mBmp != null) {
            if (!mBmp.isRecycled()) {
                mBmp.recycle();
                mBmp = null;
            }
        System.gc();
        }
    }
    //將HashMap中的Bitmap複製到暫存
    public boolean saveInCache (CSTBDeviceInfo idev, String suffix) {
        boolean blnRes = false;
        String strFileName = "pic_for_device_" + Long.toString(idev.mac) + "-" + Short.toString(idev.main_type) + suffix + ".png";
        Bitmap bmp_tmp = mHashMap.get(strFileName);
        if (bmp_tmp != null) {
            // The old held bitmap is recycled before the new copy replaces it. If the map has no
            // entry for the name, the held bitmap is kept and false is returned.
            clearCache();
            mBmp = bmp_tmp.copy(bmp_tmp.getConfig(), true);
            if (mBmp != null) blnRes = true;
        }
        return blnRes;
    }
    public boolean saveInCache (CSTBDeviceInfo idev) {
        return saveInCache(idev, "");
    }
    //從Cache寫到檔案
    public boolean loadFromCache (Context context, CSTBDeviceInfo idev, String suffix) {
        boolean blnRes = false;
        // Requires an earlier successful saveInCache; without a held bitmap, nothing is written.
        if ((mBmp == null) || (context == null)) {
            return blnRes;
        }
        String strFileName = "pic_for_device_" + Long.toString(idev.mac) + "-" + Short.toString(idev.main_type) + suffix + ".png";
        FileOutputStream fout = null;
        try {
            // MODE_PRIVATE overwrites any file with the same name. setUserDefinedPicture still
            // returns the older bitmap while the map holds an entry under that name.
            fout = context.openFileOutput(strFileName, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            mBmp.compress(Bitmap.CompressFormat.PNG, 90, fout);
            fout.flush();
            fout.close();
            blnRes = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // closeQuietly covers the paths where the explicit close was not reached.
            FileUtils.closeQuietly(fout);
        }
        return blnRes;
    }
    public boolean loadFromCache (Context context, CSTBDeviceInfo idev) {
        return loadFromCache(context, idev, "");
    }
}
