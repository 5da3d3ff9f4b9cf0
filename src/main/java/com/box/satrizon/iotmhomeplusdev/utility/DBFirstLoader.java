/*
 * Copies a camera list SQLite database, bundled as a raw resource, onto external storage on a
 * background thread, then reads its rows and passes them to the network client and the device
 * database. The copy and import run only when the version stored in default shared preferences
 * differs from DB_FIRST_FILE_VER. That version is saved only after the rows are read, so an
 * attempt that hits an I/O error repeats on the next run. onPostExecute closes both helpers once
 * the background work ends.
 */
package com.box.satrizon.iotmhomeplusdev.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.box.satrizon.iotmhomeplusdev.R;
import com.box.satrizon.netclient.CSTBLocalClient;
import com.box.satrizon.netservice.utility.SQLDevice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DBFirstLoader extends AsyncTask<String, Void, Boolean> {

    /**
     * Holds one row of camera_available_list2, in the column order of the query.
     */
    class DevAvailCamUnit {
        public int uid;
        public long cam_id;
        public String camhi_uid;
        public int company_id;
    }

    private final int BUFFER_SIZE = 400000;
    private Context mCtx;

    private SQLiteDatabase database;
    private static final String DB_NAME = "dbIOTFirst";
    /**
     * Version tag compared with "DB_FIRST_VER" in preferences; changing it makes the next run
     * import again.
     */
    private static final String DB_FIRST_FILE_VER = "20200311";


    private SharedPreferences mPreferences;
    private SQLDevice mSQLDevice;
    private CSTBLocalClient mLClient;

    public DBFirstLoader(Context ctx){
        mCtx = ctx;
        mSQLDevice = new SQLDevice(mCtx);
        mLClient = new CSTBLocalClient(mCtx);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);


    }

    private boolean loadFirst() {

        String strDBFirstVer = mPreferences.getString("DB_FIRST_VER", "0");
        // Already imported: returns false without touching storage, so a false task result can
        // also mean nothing was done.
        if (strDBFirstVer.equals(DB_FIRST_FILE_VER)) return false;


        String strFilePath;
        String strFileComplete;
        strFilePath = Environment.getExternalStorageDirectory().getPath();
        strFilePath = strFilePath + File.separator + "Satrizon" + File.separator + "Temp";
        strFileComplete = strFilePath + File.separator + DB_NAME;

        boolean result = false;
        try {
            File dirMake = new File(strFilePath);
            if (!dirMake.exists()) {
                dirMake.mkdirs();
            }

            File fileDB = new File(strFileComplete);

            // Any earlier copy is deleted so the database is rebuilt from the resource and not
            // reused from a stale file.
            if ((fileDB.exists())) {
                fileDB.delete();
            }
            InputStream is = mCtx.getResources().openRawResource(R.raw.camera_available_list);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(strFileComplete);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;

                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            } finally {
                // The nested finally closes the input stream even if closing the output stream
                // throws.
                try {
                    if (fos != null) fos.close();
                } finally {
                    is.close();
                }
            }

            database = SQLiteDatabase.openOrCreateDatabase(strFileComplete, null);

            /// 開始讀取 DB
            String strSQLCmd = " SELECT uid,camera_id,camera_uid,company_id FROM camera_available_list2";
            Cursor cursor = database.rawQuery(strSQLCmd, null);
            int rows_num = cursor.getCount();



            if (rows_num != 0) {
                cursor.moveToFirst();

                // moveToFirst followed by one moveToNext per row walks all getCount rows in order.
                for (int i = 0; i < rows_num; i++) {
                    int colIndex = 0;
                    DevAvailCamUnit res = new DevAvailCamUnit();
                    res.uid = cursor.getInt(colIndex++);
                    // camera_id is read as text and converted through BigInteger; a value beyond
                    // the long range keeps only its low 64 bits.
                    res.cam_id = new BigInteger(cursor.getString(colIndex++)).longValue();
                    res.camhi_uid = cursor.getString(colIndex++);
                    res.company_id = cursor.getInt(colIndex++);


                    if (res.uid == 1) {
                        // uid = 1 的 cam_id 寫入 AvailCamReqNo
                        mLClient.setAvailCamReqNo(res.cam_id);
                    }
                    else {
                        // 將除了 uid = 1 的資訊 寫入DB
                        mSQLDevice.writeAvailCamData(res.cam_id, res.camhi_uid, res.company_id);
                    }
                    cursor.moveToNext();
                }

            }


            cursor.close();
            database.close();

            result = true;


            //------------- 儲存版本
            SharedPreferences.Editor PEditor = mPreferences.edit();
            // commit writes synchronously, which runs here on the background thread of
            // doInBackground.
            PEditor.putString("DB_FIRST_VER", DB_FIRST_FILE_VER);
            PEditor.commit();



        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }


    /**
     * Closes both helpers; it is called from onPostExecute whether or not anything was imported.
     */
    private void clear(){

        if(mSQLDevice != null){
            mSQLDevice.close();

        }
        if(mLClient != null){
            mLClient.close();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return this.loadFirst();
    }

    @Override
    protected void onPostExecute(Boolean result){
        super.onPostExecute(result);
        clear();
    }
}
