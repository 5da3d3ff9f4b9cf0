/*
 * Keeps a local SQLite database of six tables: camera-to-kit links, timer pairs per box and kit,
 * local camera accounts, notification accounts per box and kit, friend-list trigger entries, and
 * user phone numbers. Each table is mirrored by a plain holder class with public fields.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is below
 * VERSION, and both build tables through the shared createTable helpers. Each table has a read
 * method and a write method; the write first reads to choose between insert and update, and four
 * of the tables also have deletes that resolve a missing uid with the same lookup.
 */
package com.box.satrizon.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One instance serves every table. getReadableDatabase and getWritableDatabase hand back the
 * helper's cached connection, so close should be called only after every read and write made
 * through this instance has finished.
 */
public class SQLDeviceLocal extends SQLiteOpenHelper {
	public final static String TAG = "SQLDeviceLocal";
	
	/**
	 * Default file name, used only by the one-argument constructor; the other constructors take
	 * the name from the caller.
	 */
	private static final String DB_NAME = "dbIOTDeviceLocal";
	/**
	 * Table names are pasted directly into SQL text, so they must stay plain identifiers. Renaming
	 * one without a matching step in onUpgrade would leave existing installs pointing at a table
	 * that does not exist.
	 */
	private static final String TABLE_NAME_HICAMERA = "tableCameraHiCam";
	private static final String TABLE_NAME_DEVICEPACK = "tableDevicePack";
	private static final String TABLE_NAME_HICAMERA_LOCAL = "tableCameraHiCamLocal";
	private static final String TABLE_NAME_HGBOXWA_ACC = "tableHgboxwaAcc";
	private static final String TABLE_NAME_SBIR01 = "tableSBIR01";
	private static final String TABLE_NAME_USER_PHONE = "tableUserPhone";
	
	/**
	 * HiCamera 對 kit mac 的對應 table
	 */
	public static class DataCameraHiCam { 
		/**
		 * Stays -1 when readCameraHiCam finds no row, and writeCameraHiCam relies on that to
		 * choose insert over update.
		 */
		public long uid = -1;			//資料表索引值

		public long kitmac = 0;			//Kit ID
		
		public int source = 0;			//0: local Cloud, 1: public Cloud 
		
		public int is_hd = 0;			//影像為"0:標準畫質"或"1:高畫質"
		
		/**
		 * Read back as an empty string when NULL; rows that existed before the version 1 upgrade
		 * step get NULL in this column.
		 */
		public String hicam_id = "";	//場域ID
	}
	
	/**
	 * DevicePack timers of a box mac / kit mac pair
	 */
	public static class DataDevicePack {
		/**
		 * Only a freshly built object carries -1; read_DataDevicePack returns null instead of such
		 * an object when nothing matches.
		 */
		public long uid = -1;			//資料表索引值
		
		public long boxmac = 0;			//BOX ID
		
		public long kitmac = 0;			//Kit ID
		
		public long timer_last_update = 0;
		
		public long timer_user_define = 0;
	}
	
	/**
	 * Hicam local account
	 */
	public static class DataCameraHiCamLocal {
		public long uid = -1;			//資料表索引值
		
		/**
		 * This is the lookup key for write and delete. It stays unique only because
		 * writeCameraHiCamLocal updates an existing match instead of inserting a second row.
		 */
		public String hicam_id = "";	//場域ID (unique key)
		
		public String user = "";		//user name
		
		public String password = "";	//password
		
		public String nickname = "";	//nickname
		
		public int is_hd = 0;			//影像為"0:標準畫質"或"1:高畫質"
		
		/**
		 * On upgraded databases this column exists only after the version 4 step of onUpgrade;
		 * older rows get the default 0.
		 */
		public int is_notify = 0;		//發現目標時通知用戶 (0:否, 1:是)
	}
	
	/**
	 * Hgboxwa account
	 */
	public static class DataHgboxwaAcc {
		/**
		 * writeHgboxwaAcc and deleteHgboxwaAcc find a row by boxmac, kitmac, acc_type and acc_id
		 * together, not by this uid.
		 */
		public long uid = -1;			//資料表索引值(unique key)
		
		public long boxmac = 0;			//box mac
		
		public long kitmac = 0;			//kit mac
		
		public int acc_type = 0;		//目標帳號的型態: 0:hicam, 1:電子郵件
		
		public String acc_id = "";		//目標帳號
		
		public int is_alert = 0;		//遲聯時通知用戶(0:否, 1:是)
	}
	
	/**
	 * SBIR1 FriendList data
	 */
	public static class DataSBIR1Friend implements Serializable {
		/**
		 * A fixed value keeps serialized instances readable for as long as the field set stays
		 * compatible.
		 */
		private static final long serialVersionUID = 9115836214110895856L;
		
		public long uid = -1;						//資料表索引值(unique key)
		
		public String user_phone = "";				//user phone number
		
		public int data_type = 0;					//0: recv, 1: send
		
		public String content = "";					//清單內的敘述 (各手機sim需有獨立的資料庫)
				
		public int trigger_type = 0;				//0: period, 1: chrono device. see TRIGGER_ACTION_TYPE
		
		//trigger for period
		public String trigger_chrono_date = "";		//觸發日期和時間, (yyyy/mm/dd/周/時/分)
		
		//trigger for chrono device
		public long trigger_dev_boxmac = 0;			//BOX:mac
		public long trigger_dev_mac = 0;			//DEV:mac
		public int trigger_dev_devid = 0;			//DEV:id
		public String trigger_dev_name = "";		//DEV:name
		public int trigger_dev_cond = 0;			//DEV: 0: non, 1: On, 2: Off
		/**
		 * The unit is 10 ms, so the maximum of 65535 works out to 655350 ms, about 655 seconds.
		 */
		public int trigger_dev_delaytime = 0;		//触发時間(*10ms, max = 65535). 0: non
		
		/**
		 * Together with user_phone and data_type, this selects the row that writeDataSBIR1Friend
		 * updates; a value of 0 makes that lookup ignore time.
		 */
		public long create_time_ms = 0;				//產生的時間 (系統ms)
		
		/**
		 * Copies every field, uid included, so the copy refers to the same stored row. String
		 * fields end up sharing the same immutable instances.
		 */
		public void importData(DataSBIR1Friend src) {
			uid = src.uid;
			user_phone = src.user_phone;
			data_type = src.data_type;
			content = src.content;
			trigger_type = src.trigger_type;
			trigger_chrono_date = src.trigger_chrono_date;
			trigger_dev_boxmac = src.trigger_dev_boxmac;
			trigger_dev_mac = src.trigger_dev_mac;
			trigger_dev_devid = src.trigger_dev_devid;
			trigger_dev_name = src.trigger_dev_name;
			trigger_dev_cond = src.trigger_dev_cond;
			trigger_dev_delaytime = src.trigger_dev_delaytime;
			create_time_ms = src.create_time_ms;			
		}
	}
	
	/**
	 * User phone number list
	 */
	public static class DataUserPhone {
		public long uid = -1;						//資料表索引值(unique key)
		
		public String user_phone = "";				//user phone number
		
		public String user_nickname = "";			//user nickname
		
		/**
		 * Copies all three fields, uid included, so the copy names the same stored row.
		 */
		public void importData(DataUserPhone src) {
			uid = src.uid;
			user_phone = src.user_phone;
			user_nickname = src.user_nickname;		
		}
	}
	
	/**
	 * onUpgrade has steps for old versions 1 through 7. Raising this number therefore needs a new
	 * case there to move version 8 databases forward.
	 */
	private static final int VERSION = 8;
	
	public SQLDeviceLocal(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * A null cursor factory makes SQLite use its default cursor class.
	 */
	public SQLDeviceLocal(Context context, String name, int version) {
		this(context, name, null, version);
	}
	
	/**
	 * Opens the named file at the current VERSION, so onUpgrade runs if that file was created at a
	 * lower version.
	 */
	public SQLDeviceLocal(Context context, String name) {
		this(context, name, null, VERSION);
	}
	
	public SQLDeviceLocal(Context context) {
		this(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds the latest schema in one pass. The hicam local table comes from
		// createTableHicamLocal, which already includes is_notify, so no upgrade step is needed on
		// a fresh install.
		createTableHicam(db);
		createTableDevicePack(db);
		createTableHicamLocal(db);
		createTableHgboxwaAcc(db);
		createTableSBIR01(db);
		createTableUserPhone(db);
	}

	/**
	 * Runs when the file's stored version is below the requested one. Every case falls into the
	 * next, so a stored version of 1 runs all steps from case 1 through case 7, while a stored
	 * version of 7 runs only the user phone step.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//each case falls through to apply all later upgrade steps
		switch(oldVersion) { 
		// Version 1 tables lack hicam_id. Existing rows get NULL in the new column, which
		// readCameraHiCam turns into an empty string.
		case 1: 
			String strDatabaseAddTableBoxSSID = ""
					+ "ALTER TABLE " + TABLE_NAME_HICAMERA + " "
					+ "ADD hicam_id VARCHAR;"; 
			db.execSQL(strDatabaseAddTableBoxSSID);
		case 2:
			/** 增加 TABLE_NAME_DEVICEPACK */
			createTableDevicePack(db);
		case 3:
			/** 增加 TABLE_NAME_HICAMERA_LOCAL */
			createTableHicamLocal_org(db);
		// Databases stored at version 4 have the table from createTableHicamLocal_org. The new
		// column defaults to 0 for their existing rows.
		case 4:
			//modify TABLE_NAME_HICAMERA_LOCAL
			String strAdd = "ALTER TABLE " + TABLE_NAME_HICAMERA_LOCAL + " "
					+ "ADD is_notify INTEGER DEFAULT 0;";
			db.execSQL(strAdd);
		case 5:
			createTableHgboxwaAcc(db);
		case 6:
			createTableSBIR01(db);
		case 7:
			createTableUserPhone(db);
			// Version 8 is the current VERSION, so stopping here leaves the schema the same as the
			// one onCreate builds.
			break; 
		// Reached only for an old version with no step defined; the schema is left untouched.
		default: 
			break; 
		}

	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public synchronized void close() {
		super.close();		
	}
	
	/**
	 * AUTOINCREMENT keeps deleted uids from being reused. Columns an insert leaves out default to
	 * 0, or to NULL for hicam_id.
	 */
	void createTableHicam(SQLiteDatabase db) {
		String strDatabaseCreateTable = "create table " + TABLE_NAME_HICAMERA + "("
				+ "    uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "    kitmac INTEGER DEFAULT 0,"	//kit mac
				+ "    source INTEGER DEFAULT 0,"	//0: local Cloud, 1: public Cloud
				+ "    is_hd INTEGER DEFAULT 0,"	//影像為"0:標準畫質"或"1:高畫質"
				+ "    hicam_id VARCHAR)";			//場域ID
		db.execSQL(strDatabaseCreateTable);
	}
	
	/**
	 * Called both by onCreate and by the version 2 step of onUpgrade. A column added later
	 * therefore needs its own ALTER step rather than only an edit here.
	 */
	void createTableDevicePack(SQLiteDatabase db) {
		String strDatabaseCreateTable = "create table " + TABLE_NAME_DEVICEPACK + "("
				+ "    uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "    boxmac INTEGER DEFAULT 0,"	//box mac
				+ "    kitmac INTEGER DEFAULT 0,"	//kit mac
				+ "    timer_last_update INTEGER DEFAULT 0,"	//最後更新時間
				+ "    timer_user_define INTEGER DEFAULT 0 )";	//自訂數據		
		db.execSQL(strDatabaseCreateTable);
	}
	
	/**
	 * Current shape of the hicam local table, used by onCreate. It must equal
	 * createTableHicamLocal_org plus the columns that onUpgrade adds afterwards.
	 */
	void createTableHicamLocal(SQLiteDatabase db) {
		String strDatabaseCreateTable = "create table " + TABLE_NAME_HICAMERA_LOCAL + "("
				+ "    uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "    hicam_id VARCHAR,"		//場域ID (unique key)
				+ "    user VARCHAR,"			//user name
				+ "    password VARCHAR,"		//password
				+ "    nickname VARCHAR,"		//nickname
				+ "    is_hd INTEGER DEFAULT 0,"//影像為"0:標準畫質"或"1:高畫質"
				+ "    is_notify INTEGER DEFAULT 0 )";//發現目標時通知用戶 (0:否, 1:是)	
		db.execSQL(strDatabaseCreateTable);
	}
	
	//主要用來做DB升級時的原始資料
	void createTableHicamLocal_org(SQLiteDatabase db) {
		// Called only from the version 3 step of onUpgrade. Columns added later must not appear
		// here, or the later ALTER step would collide with them.
		String strDatabaseCreateTable = "create table " + TABLE_NAME_HICAMERA_LOCAL + "("
				+ "    uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "    hicam_id VARCHAR,"		//場域ID (unique key)
				+ "    user VARCHAR,"			//user name
				+ "    password VARCHAR,"		//password
				+ "    nickname VARCHAR,"		//nickname
				+ "    is_hd INTEGER DEFAULT 0 )";//影像為"0:標準畫質"或"1:高畫質"		
		db.execSQL(strDatabaseCreateTable);
	}
	
	/**
	 * Shared by onCreate and the version 5 upgrade step, so the same rule applies: later columns
	 * need their own ALTER step.
	 */
	void createTableHgboxwaAcc(SQLiteDatabase db) {
		String strDatabaseCreateTable = "create table " + TABLE_NAME_HGBOXWA_ACC + "("
				+ "    uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "    boxmac INTEGER DEFAULT 0,"	//box mac
				+ "    kitmac INTEGER DEFAULT 0,"	//kit mac
				+ "    acc_type INTEGER DEFAULT 0,"	//目標帳號的型態: 0:hicam, 1:電子郵件
				+ "    acc_id VARCHAR,"			//目標帳號 (unique key)
				+ "    is_alert INTEGER DEFAULT 0 )";//遲聯時通知用戶(0:否, 1:是)	
		db.execSQL(strDatabaseCreateTable);
	}
	
	/**
	 * Shared by onCreate and the version 6 upgrade step. user_phone is NOT NULL, so an insert
	 * whose user_phone is null is rejected.
	 */
	void createTableSBIR01(SQLiteDatabase db) {
		String strDatabaseCreateTable = "create table " + TABLE_NAME_SBIR01 + "("
				+ "    uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "    user_phone VARCHAR NOT NULL,"	//user_phone
				+ "    data_type INTEGER DEFAULT 0,"	//0: recv(需自行累進使用者編號), 1: send(uid即為使用者編號)				
				+ "    content VARCHAR,"			//清單內的敘述 (各手機sim需有獨立的資料庫)				
				+ "    trigger_type INTEGER DEFAULT 0,"	//0: period, 1: chrono device  see TRIGGER_ACTION_TYPE
				//trigger for period
				+ "    trigger_chrono_date VARCHAR,"	//觸發日期和時間, (yyyy/mm/dd/周/時/分)
				//trigger for chrono device
				+ "    trigger_dev_boxmac INTEGER DEFAULT 0,"	//BOX:mac
				+ "    trigger_dev_mac INTEGER DEFAULT 0,"	//DEV:mac
				+ "    trigger_dev_devid INTEGER DEFAULT 0,"	//DEV:id
				+ "    trigger_dev_name VARCHAR,"	//DEV:name
				+ "    trigger_dev_cond INTEGER DEFAULT 0,"	//DEV: 0: non, 1: On, 2: Off
				+ "    trigger_dev_delaytime INTEGER DEFAULT 0,"	//触发時間(*10ms, max = 65535). 0: non
				+ "    create_time_ms INTEGER DEFAULT 0)"; //產生的時間 (系統ms)			
		db.execSQL(strDatabaseCreateTable);		
	}
	
	/**
	 * Shared by onCreate and the version 7 upgrade step; user_phone is NOT NULL here as well.
	 */
	void createTableUserPhone(SQLiteDatabase db) {
		String strDatabaseCreateTable = "create table " + TABLE_NAME_USER_PHONE + "("
				+ "    uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
				+ "    user_phone VARCHAR NOT NULL,"	//user_phone
				+ "    user_nickname VARCHAR)";	//nickname
		db.execSQL(strDatabaseCreateTable);		
	}
	
	//============================================================================
	///////////////
	// Hicamera //
	///////////////
	/**
	 * read local information of CameraHicam
	 * @param cam_mac : kit mac
	 * @return stored data, or default data holding the given kit mac
	 */
	public DataCameraHiCam readCameraHiCam(long cam_mac) {
		// Never returns null. When no row matches, the result has uid -1 and kitmac already set to
		// cam_mac, so callers test uid; when several rows match, only the first is used.
		SQLiteDatabase db = this.getReadableDatabase();
		//where
		String strWhere = " WHERE kitmac=? ";	//cam mac
		String[]straWhereArg = new String[] {
				Long.toString(cam_mac)
		};
		//select
		String strSQLCmd = " SELECT uid,kitmac,source,is_hd,hicam_id "//to follow cursor.getInt() index
				+ " FROM "+TABLE_NAME_HICAMERA+strWhere; 
		// The kit mac is bound as text. SQLite gives the bound value numeric affinity when
		// comparing it with the INTEGER column, so the string "5" matches a stored 5.
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		
		DataCameraHiCam resDev = new DataCameraHiCam();
		// Set before the lookup so that a miss still carries the requested kit mac. A caller can
		// then fill in other fields and pass the object to writeCameraHiCam to insert it.
		resDev.kitmac = cam_mac;
		int rows_num = cursor.getCount();
		if (rows_num != 0) {
			//first value
			cursor.moveToFirst();
			// count walks the columns in SELECT order. Adding a column means inserting both its
			// name in the SELECT and its getter at the same position.
			int count = 0;
			resDev.uid = cursor.getLong(count++);
			resDev.kitmac = cursor.getLong(count++);
			resDev.source = cursor.getInt(count++);
			resDev.is_hd = cursor.getInt(count++);
			resDev.hicam_id = cursor.getString(count++);
			// NULL can come from rows that existed before the version 1 upgrade step added this
			// column.
			if (resDev.hicam_id == null) {
				resDev.hicam_id = "";
			}
		}
		
		cursor.close();
		
		return resDev;
	}
	
	/**
	 * Upserts by kitmac. If a row exists, src.uid is overwritten with the stored uid and that row
	 * is updated; otherwise a new row is inserted. The result is the new row id after an insert,
	 * the count of changed rows after an update, and -1 when src is null.
	 */
	public int writeCameraHiCam(DataCameraHiCam src) {
		int intRes = -1;
		if (src != null) {
			SQLiteDatabase db = this.getWritableDatabase();//prepare for write
			//prepare to write
	        ContentValues cv = new ContentValues();
			cv.put("kitmac", src.kitmac);
			cv.put("source", src.source);
			cv.put("is_hd", src.is_hd);
			cv.put("hicam_id", src.hicam_id);
			
			//data existed?
			boolean isDataExist = true;
			DataCameraHiCam extData = readCameraHiCam(src.kitmac);
            // readCameraHiCam never returns null, so uid alone decides this branch.
            if (extData != null && extData.uid != -1)
				src.uid = extData.uid;
            else
            	isDataExist = false;
            
			if (isDataExist == false) {
				//Insert into a table
				long rowId = db.insert(TABLE_NAME_HICAMERA, "", cv);
				// Masking with 0x7FFFFFFF keeps the low 31 bits. A row id of 5 stays 5, while the
				// insert failure value -1 becomes 2147483647.
				intRes = (int)(0x7FFFFFFF & rowId);
			}
			else {
				//Update a table				
				String strWhereCmd = "uid=?";	//Target
				String[] straWhereArg = new String[] {//對應 strWhereCmd 的 value
						Long.toString(src.uid)
				};
				// update returns how many rows changed, normally 1 for a single uid, not a row id.
				long rowId = db.update(TABLE_NAME_HICAMERA, cv, strWhereCmd, straWhereArg);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
		}
		
		return intRes;
	}
	
	/////////////////////
	// Hicamera Local //
	/////////////////////
	public DataCameraHiCamLocal[] readListCameraHiCamLocal() {
		// Returns null, not an empty array, when the table has no rows.
		DataCameraHiCamLocal[] resList = null;
		SQLiteDatabase db = this.getReadableDatabase();
		//where
		String strWhere = "";
		String[] straWhereArg = null;
		//select
		String strSQLCmd = " SELECT uid,hicam_id,user,password,nickname,is_hd,is_notify "//to follow cursor.getInt() index
				+ " FROM "+TABLE_NAME_HICAMERA_LOCAL+strWhere;
		// With no WHERE clause the bind array is null, which rawQuery accepts because the SQL has
		// no placeholders.
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		
		int rows_num = cursor.getCount();
		if (rows_num != 0) {
			resList = new DataCameraHiCamLocal[rows_num];
			//first value
			cursor.moveToFirst();
			// Rows are read in cursor order. The moveToNext at the end of each pass keeps the
			// cursor in step with i.
			for (int i=0; i<rows_num; i++) {
				int count = 0;
				DataCameraHiCamLocal resDev = new DataCameraHiCamLocal();
				resDev.uid = cursor.getLong(count++);
				resDev.hicam_id = cursor.getString(count++);
				resDev.user = cursor.getString(count++);
				resDev.password = cursor.getString(count++);
				resDev.nickname = cursor.getString(count++);
				resDev.is_hd = cursor.getInt(count++);
				resDev.is_notify = cursor.getInt(count++);
				
				// The string columns have no default, so NULLs are turned into empty strings here
				// and callers can compare them without null checks.
				if (resDev.hicam_id == null)
					resDev.hicam_id = "";
				if (resDev.user == null)
					resDev.user = "";
				if (resDev.password == null)
					resDev.password = "";
				if (resDev.nickname == null)
					resDev.nickname = "";
				
				resList[i] = resDev;
				
				//next value
				cursor.moveToNext();
			}//for (int i=0; i<rows_num; i++) {
		}
		
		cursor.close();
		
		return resList;
	}
	
	/**
	 * A null or empty id returns a default object with uid -1 without touching the database. As a
	 * result, writeCameraHiCamLocal inserts for such ids and deleteCameraHiCamLocal skips them.
	 */
	public DataCameraHiCamLocal readCameraHiCamLocal(String hicam_id) {
		DataCameraHiCamLocal resDev;
		if ((hicam_id == null) || hicam_id.equals("")) {
			return new DataCameraHiCamLocal();
		}
		
		SQLiteDatabase db = this.getReadableDatabase();
		//where
		String strWhere = " WHERE hicam_id LIKE ? ";	//hicam id
		// SQLite's LIKE ignores ASCII letter case and treats % and _ in the argument as wildcards,
		// so "abc" also finds "ABC". Only the first matching row is used.
		String[] straWhereArg = new String[] {hicam_id};
		//select
		String strSQLCmd = " SELECT uid,hicam_id,user,password,nickname,is_hd,is_notify "//to follow cursor.getInt() index
				+ " FROM "+TABLE_NAME_HICAMERA_LOCAL+strWhere; 
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		
		resDev = new DataCameraHiCamLocal();
		int rows_num = cursor.getCount();
		if (rows_num != 0) {
			//first value
			cursor.moveToFirst();
			int count = 0;
			resDev.uid = cursor.getLong(count++);
			resDev.hicam_id = cursor.getString(count++);
			resDev.user = cursor.getString(count++);
			resDev.password = cursor.getString(count++);
			resDev.nickname = cursor.getString(count++);
			resDev.is_hd = cursor.getInt(count++);
			resDev.is_notify = cursor.getInt(count++);
			
			if (resDev.hicam_id == null)
				resDev.hicam_id = "";
			if (resDev.user == null)
				resDev.user = "";
			if (resDev.password == null)
				resDev.password = "";
			if (resDev.nickname == null)
				resDev.nickname = "";
		}
		cursor.close();
		
		return resDev;
	}
	
	/**
	 * Upserts keyed on hicam_id through readCameraHiCamLocal and returns results the same way
	 * writeCameraHiCam does. Because the lookup uses LIKE, two ids that differ only in letter case
	 * map to one row.
	 */
	public int writeCameraHiCamLocal(DataCameraHiCamLocal src) {
		int intRes = -1;
		if (src != null) {
			SQLiteDatabase db = this.getWritableDatabase();//prepare for write
			//prepare to write
	        ContentValues cv = new ContentValues();
			cv.put("hicam_id", src.hicam_id);
			cv.put("user", src.user);
			cv.put("password", src.password);
			cv.put("nickname", src.nickname);
			cv.put("is_hd", src.is_hd);
			cv.put("is_notify", src.is_notify);
			
			//data existed?
			boolean isDataExist = true;
			DataCameraHiCamLocal extData = readCameraHiCamLocal(src.hicam_id);
            if (extData != null && extData.uid != -1)
				src.uid = extData.uid;
            else
            	isDataExist = false;
            
			if (isDataExist == false) {
				//Insert into a table
				long rowId = db.insert(TABLE_NAME_HICAMERA_LOCAL, "", cv);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
			else {
				//Update a table				
				String strWhereCmd = "uid=?";	//Target
				String[] straWhereArg = new String[] {//對應 strWhereCmd 的 value
						Long.toString(src.uid)
				};
				long rowId = db.update(TABLE_NAME_HICAMERA_LOCAL, cv, strWhereCmd, straWhereArg);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
		}
		
		return intRes;	
	}
	
	/**
	 * Uses src.uid when it is 0 or more. For a negative uid it first looks the row up by hicam_id
	 * and stores the found uid back into src. Returns the number of rows deleted: 0 when nothing
	 * matched or src is null.
	 */
	public int deleteCameraHiCamLocal(DataCameraHiCamLocal src) {
		int intRes = 0;
		if (src != null) {
			//data existed?
			if (src.uid < 0) {
				DataCameraHiCamLocal extData = readCameraHiCamLocal(src.hicam_id);
				if (extData != null && extData.uid != -1)
					src.uid = extData.uid;
			}
			
			if (src.uid != -1) {
				SQLiteDatabase db = this.getWritableDatabase();//prepare for write
				//Delete from data table
				String strWhereCmd = "uid=?";	//Target
				String[] straWhereArg = new String[] {//對應 strWhereCmd 的 value
						Long.toString(src.uid)
				};
				long rowId = db.delete(TABLE_NAME_HICAMERA_LOCAL, strWhereCmd, straWhereArg);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
		}
		
		return intRes;		
	}
	
	///////////////////
	// HgboxwaAcc //
	///////////////////
	public DataHgboxwaAcc[] readListHgboxwaAcc() {
		// Returns every account row, or null when the table is empty. Only acc_id needs a NULL
		// check, because the integer columns read back as 0.
		DataHgboxwaAcc[] resList = null;
		SQLiteDatabase db = this.getReadableDatabase();
		//where
		String strWhere = "";
		String[] straWhereArg = null;
		//select
		String strSQLCmd = " SELECT uid,boxmac,kitmac,acc_type,acc_id,is_alert "//to follow cursor.getInt() index
				+ " FROM "+TABLE_NAME_HGBOXWA_ACC+strWhere;
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		
		int rows_num = cursor.getCount();
		if (rows_num != 0) {
			resList = new DataHgboxwaAcc[rows_num];
			//first value
			cursor.moveToFirst();
			for (int i=0; i<rows_num; i++) {
				int count = 0;
				DataHgboxwaAcc resDev = new DataHgboxwaAcc();
				resDev.uid = cursor.getLong(count++);
				resDev.boxmac = cursor.getLong(count++);
				resDev.kitmac = cursor.getLong(count++);
				resDev.acc_type = cursor.getInt(count++);
				resDev.acc_id = cursor.getString(count++);
				resDev.is_alert = cursor.getInt(count++);
				
				if (resDev.acc_id == null)
					resDev.acc_id = "";
				
				resList[i] = resDev;
				
				//next value
				cursor.moveToNext();
			}//for (int i=0; i<rows_num; i++) {
		}
		
		cursor.close();
		
		return resList;
	}
	
	/**
	 * Matches all four key fields at once. On a miss it returns a default object with uid -1 and
	 * zeroed keys; unlike readCameraHiCam, it does not copy the arguments into that object.
	 */
	public DataHgboxwaAcc readHgboxwaAcc(long box_mac, long kit_mac, int acc_type, String acc_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		//where
		String strWhere = " WHERE boxmac=? AND kitmac=? AND acc_type=? AND acc_id=?";	//box mac, kit mac, account
		String[] straWhereArg = new String[] {
				Long.toString(box_mac),
				Long.toString(kit_mac),
				Integer.toString(acc_type),
				acc_id
		};
		//select
		String strSQLCmd = " SELECT uid,boxmac,kitmac,acc_type,acc_id,is_alert "//to follow cursor.getInt() index
				+ " FROM "+TABLE_NAME_HGBOXWA_ACC+strWhere; 
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		
		DataHgboxwaAcc resDev = new DataHgboxwaAcc();
		int rows_num = cursor.getCount();
		if (rows_num != 0) {
			//first value
			cursor.moveToFirst();
			int count = 0;
			resDev.uid = cursor.getLong(count++);
			resDev.boxmac = cursor.getLong(count++);
			resDev.kitmac = cursor.getLong(count++);
			resDev.acc_type = cursor.getInt(count++);
			resDev.acc_id = cursor.getString(count++);
			resDev.is_alert = cursor.getInt(count++);
			if (resDev.acc_id == null)
				resDev.acc_id = "";
		}
		cursor.close();
		
		return resDev;
	}
	
	/**
	 * The lookup key covers every written column except is_alert, so an update can only change
	 * is_alert. Any difference in the other four fields leads to an insert instead.
	 */
	public int writeHgboxwaAcc(DataHgboxwaAcc src) {
		int intRes = -1;
		if (src != null) {
			SQLiteDatabase db = this.getWritableDatabase();//prepare for write
			//prepare to write
	        ContentValues cv = new ContentValues();
			cv.put("boxmac", src.boxmac);
			cv.put("kitmac", src.kitmac);
			cv.put("acc_type", src.acc_type);
			cv.put("acc_id", src.acc_id);
			cv.put("is_alert", src.is_alert);
			
			//data existed?
			boolean isDataExist = true;
			DataHgboxwaAcc extData = readHgboxwaAcc(src.boxmac, src.kitmac, src.acc_type, src.acc_id);
            if (extData != null && extData.uid != -1)
				src.uid = extData.uid;
            else
            	isDataExist = false;
            
			if (isDataExist == false) {
				//Insert into a table
				long rowId = db.insert(TABLE_NAME_HGBOXWA_ACC, "", cv);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
			else {
				//Update a table				
				String strWhereCmd = "uid=?";	//Target
				String[] straWhereArg = new String[] {//對應 strWhereCmd 的 value
						Long.toString(src.uid)
				};
				long rowId = db.update(TABLE_NAME_HGBOXWA_ACC, cv, strWhereCmd, straWhereArg);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
		}
		
		return intRes;	
	}
	
	/**
	 * Resolves a negative uid through readHgboxwaAcc before deleting by uid. Returns the count of
	 * deleted rows, or 0 when no row was found or src is null.
	 */
	public int deleteHgboxwaAcc(DataHgboxwaAcc src) {
		int intRes = 0;
		if (src != null) {
			//data existed?
			if (src.uid < 0) {
				DataHgboxwaAcc extData = readHgboxwaAcc(src.boxmac, src.kitmac, src.acc_type, src.acc_id);
				if (extData != null && extData.uid != -1)
					src.uid = extData.uid;
			}
			
			// A miss leaves uid at -1, so nothing is deleted and 0 is returned.
			if (src.uid != -1) {
				SQLiteDatabase db = this.getWritableDatabase();//prepare for write
				//Delete from data table
				String strWhereCmd = "uid=?";	//Target
				String[] straWhereArg = new String[] {//對應 strWhereCmd 的 value
						Long.toString(src.uid)
				};
				long rowId = db.delete(TABLE_NAME_HGBOXWA_ACC, strWhereCmd, straWhereArg);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
		}
		
		return intRes;		
	}
	
	/**
	 * Removes every account tied to this box and kit pair, whatever its type or id, and returns
	 * how many rows were removed. No lookup is needed because the WHERE clause names the pair
	 * directly.
	 */
	public int deleteHgboxwaAccFromMac(long box_mac, long kit_mac) {
		SQLiteDatabase db = this.getWritableDatabase();//prepare for write
		//Delete from data table
		String strWhereCmd = "boxmac=? AND kitmac=?";	//Target
		String[] straWhereArg = new String[] {//對應 strWhereCmd 的 value
				Long.toString(box_mac),
				Long.toString(kit_mac)
		};
		long rowId = db.delete(TABLE_NAME_HGBOXWA_ACC, strWhereCmd, straWhereArg);
		return (int)(0x7FFFFFFF & rowId);
	}
	
	//////////
	// SBIR //
	//////////
	public DataSBIR1Friend[] readDataSBIR1Friend(String target_phone, int target_type, long target_time_ms) {
		// Builds the WHERE clause only from the filters that are set: a non-empty phone, a type of
		// 0 or 1, and a nonzero time. For example, ("12345", -1, 0) produces WHERE 1=1 AND
		// CAST(user_phone AS TEXT)=? with one argument and returns both recv and send rows for
		// that phone.
		DataSBIR1Friend[] resArray = null;
		SQLiteDatabase db = this.getReadableDatabase();
		
		//where
		String strWhere = " WHERE 1=1 ";
		ArrayList<String> lstWhereArg = new ArrayList<String>();//對應 strWhereCmd 的 value&順序
		if (target_phone != null && !target_phone.equals("")) {
			strWhere += " AND CAST("+"user_phone"+" AS TEXT)=? ";//target phone
	        lstWhereArg.add(target_phone);
		}
		
		if (target_type==0 || target_type==1) {
			strWhere += " AND "+"data_type"+"=? ";//target type
	        lstWhereArg.add(Integer.toString(target_type));
		}
		
		if (target_time_ms != 0) {
			strWhere += " AND "+"create_time_ms"+"=? ";//target time
	        lstWhereArg.add(Long.toString(target_time_ms));
		}
		
        // toArray fills the pre-sized array in the order the placeholders were appended, which is
        // what ties each ? to its value.
        String[] straWhereArg = new String[lstWhereArg.size()];
        straWhereArg = lstWhereArg.toArray(straWhereArg);
		//select
		String strSQLCmd = " SELECT "//to follow cursor.getInt() index
				+ "uid, "
				+ "user_phone, "
				+ "data_type, "
				+ "content,  "
				+ "trigger_type, "
				+ "trigger_chrono_date,  "
				+ "trigger_dev_boxmac, "
				+ "trigger_dev_mac, "
				+ "trigger_dev_devid, "
				+ "trigger_dev_name, "
				+ "trigger_dev_cond, "
				+ "trigger_dev_delaytime, "
				+ "create_time_ms "				
				+ " FROM "+TABLE_NAME_SBIR01
				+strWhere;
		
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		
		// Returns null when no row matches. String fields come back exactly as stored, including
		// NULL.
		int rows_num = cursor.getCount();
		if (rows_num != 0) {
			resArray = new DataSBIR1Friend[rows_num];
			//first value
			cursor.moveToFirst();
			for (int i=0; i<rows_num; i++) {
				int count = 0;
				DataSBIR1Friend res = new DataSBIR1Friend();
				res.uid = cursor.getInt(count++);
				res.user_phone = cursor.getString(count++);
				res.data_type = cursor.getInt(count++);
				res.content = cursor.getString(count++);
				res.trigger_type = cursor.getInt(count++);
				res.trigger_chrono_date = cursor.getString(count++);
				res.trigger_dev_boxmac = cursor.getLong(count++);
				res.trigger_dev_mac = cursor.getLong(count++);
				res.trigger_dev_devid = cursor.getInt(count++);
				res.trigger_dev_name = cursor.getString(count++);
				res.trigger_dev_cond = cursor.getInt(count++);
				res.trigger_dev_delaytime = cursor.getInt(count++);
				res.create_time_ms = cursor.getLong(count++);
								
				resArray[i] = res;
				// 將指標移至下一個位置
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		return resArray;
	}
	
	/**
	 * Same search with the time filter dropped, because a time of 0 is skipped.
	 */
	public DataSBIR1Friend[] readDataSBIR1Friend(String target_phone, int target_type) {
		return readDataSBIR1Friend(target_phone, target_type, 0);
	}
	
	/**
	 * Looks up an existing row by phone, type and creation time. When create_time_ms is 0 the time
	 * filter drops out, so the first row with that phone and type is overwritten. A data_type
	 * outside 0 and 1 drops the type filter as well.
	 */
	public int writeDataSBIR1Friend(DataSBIR1Friend src) {
		int intRes = -1;
		if (src != null) {
			SQLiteDatabase db = this.getWritableDatabase();//prepare for write
			//prepare to write
	        ContentValues cv = new ContentValues();
			cv.put("user_phone", src.user_phone);
			cv.put("data_type", src.data_type);
			cv.put("content", src.content);
			cv.put("trigger_type", src.trigger_type);
			cv.put("trigger_chrono_date", src.trigger_chrono_date);
			cv.put("trigger_dev_boxmac", src.trigger_dev_boxmac);
			cv.put("trigger_dev_mac", src.trigger_dev_mac);
			cv.put("trigger_dev_devid", src.trigger_dev_devid);
			cv.put("trigger_dev_name", src.trigger_dev_name);
			cv.put("trigger_dev_cond", src.trigger_dev_cond);
			cv.put("trigger_dev_delaytime", src.trigger_dev_delaytime);
			cv.put("create_time_ms", src.create_time_ms);
			
			//get user_phone existed?
			boolean isDataExist = true;
			DataSBIR1Friend[] extaData = readDataSBIR1Friend(src.user_phone, src.data_type, src.create_time_ms);
            if (extaData == null || extaData.length == 0)
            	isDataExist = false;
            else
				src.uid = extaData[0].uid;            
            
			if (isDataExist == false) {
				//Insert into a table
				long rowId = db.insert(TABLE_NAME_SBIR01, "", cv);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
			else {
				//Update a table				
				String strWhereCmd = "uid=?";	//Target
				String[] straWhereArg = new String[] {//對應 strWhereCmd 的 value
						Long.toString(src.uid)
				};
				long rowId = db.update(TABLE_NAME_SBIR01, cv, strWhereCmd, straWhereArg);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
		}
		
		return intRes;	
	}
	
	/**
	 * Send entries (data_type 1) are removed one at a time by uid; when uid is negative, the row
	 * is first found by phone, type and time. Any other data_type removes every row of that phone,
	 * recv and send alike. Returns the number of rows deleted.
	 */
	public int deleteDataSBIR1Friend(DataSBIR1Friend src) {
		int intRes = 0;

		if (src == null) {
			return intRes;
		}
		else if (src.data_type == 1) {//完全移除此筆資料
			//get user_phone existed?
			if (src.uid < 0) {
				// With create_time_ms 0 the time filter is skipped, and the first send row of that
				// phone supplies the uid.
				DataSBIR1Friend[] extaData = readDataSBIR1Friend(src.user_phone, src.data_type, src.create_time_ms);
	            if (extaData == null || extaData.length == 0) {
	            	src.uid = -1;
	            }
	            else {
					src.uid = extaData[0].uid;
	            }
			}
			
			if (src.uid != -1) {
				SQLiteDatabase db = this.getWritableDatabase();//prepare for write
				//Delete from data table
				String strWhereCmd = "uid=?";	//Target
				String[] straWhereArg = new String[] {//對應 strWhereCmd 的 value
						Long.toString(src.uid)
				};
				long rowId = db.delete(TABLE_NAME_SBIR01, strWhereCmd, straWhereArg);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
		}
		else {//手機聯絡人刪除, 所以只刪除有紀錄過的資料
			// This branch ignores uid and create_time_ms and matches user_phone exactly, without
			// the CAST that the reads use.
			SQLiteDatabase db = this.getWritableDatabase();//prepare for write
		    //Delete from data table
		    String strWhereCmd = "user_phone=?";	//Target
		    String[] straWhereArg = new String[] {src.user_phone};//對應 strWhereCmd 的 value
            long rowId = db.delete(TABLE_NAME_SBIR01, strWhereCmd, straWhereArg);
            intRes = (int)(0x7FFFFFFF & rowId);
		}
		
		return intRes;		
	}
	
	/////////////////
	// User Phone //
	/////////////////
	
	/**
	 * read user phone number list
	 * @param target_phone : user phone number
	 */
	public DataUserPhone[] readDataUserPhone(String target_phone) {
		// A null or empty phone drops the filter and returns the whole list; otherwise only exact
		// phone matches are returned. Returns null when nothing matches.
		DataUserPhone[] resArray = null;
		SQLiteDatabase db = this.getReadableDatabase();
		
		//where
		String strWhere = " WHERE 1=1 ";
		ArrayList<String> lstWhereArg = new ArrayList<String>();//對應 strWhereCmd 的 value&順序
		if (target_phone != null && !target_phone.equals("")) {
			strWhere += " AND CAST("+"user_phone"+" AS TEXT)=? ";//target phone
	        lstWhereArg.add(target_phone);
		}
		
        String[] straWhereArg = new String[lstWhereArg.size()];
        straWhereArg = lstWhereArg.toArray(straWhereArg);
		//select
		String strSQLCmd = " SELECT "//to follow cursor.getInt() index
				+ "uid, "
				+ "user_phone, "
				+ "user_nickname "
				+ " FROM "+TABLE_NAME_USER_PHONE
				+strWhere;
		
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		
		int rows_num = cursor.getCount();
		if (rows_num != 0) {
			resArray = new DataUserPhone[rows_num];
			//first value
			cursor.moveToFirst();
			for (int i=0; i<rows_num; i++) {
				int count = 0;
				DataUserPhone res = new DataUserPhone();
				res.uid = cursor.getInt(count++);
				res.user_phone = cursor.getString(count++);
				res.user_nickname = cursor.getString(count++);
								
				resArray[i] = res;
				// 將指標移至下一個位置
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		return resArray;
	}
	
	/**
	 * Keyed on user_phone. If user_phone is empty, the lookup returns the whole table, so the
	 * first stored entry is updated rather than a new one inserted. The result follows the same
	 * insert-id or changed-count convention as the other writes.
	 */
	public int writeDataUserPhone(DataUserPhone src) {
		int intRes = -1;
		if (src != null) {
			SQLiteDatabase db = this.getWritableDatabase();//prepare for write
			//prepare to write
	        ContentValues cv = new ContentValues();
			cv.put("user_phone", src.user_phone);
			cv.put("user_nickname", src.user_nickname);
						
			//get user_phone existed?
			boolean isDataExist = true;
			DataUserPhone[]extaData = readDataUserPhone(src.user_phone);
            if (extaData == null || extaData.length == 0)
            	isDataExist = false;
            else
				src.uid = extaData[0].uid;            
            
			if (isDataExist == false) {
				//Insert into a table
				long rowId = db.insert(TABLE_NAME_USER_PHONE, "", cv);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
			else {
				//Update a table				
				String strWhereCmd = "uid=?";	//Target
				String[] straWhereArg = new String[] {//對應 strWhereCmd 的 value
						Long.toString(src.uid)
				};
				long rowId = db.update(TABLE_NAME_USER_PHONE, cv, strWhereCmd, straWhereArg);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
		}
		
		return intRes;	
	}
	
	/**
	 * Resolves a negative uid by phone before deleting by uid. As in the write, an empty phone
	 * resolves to the first stored entry. Returns the count of deleted rows.
	 */
	public int deleteDataUserPhone(DataUserPhone src) {
		int intRes = 0;
		if (src == null) {
			return intRes;
		}

		//get user_phone existed?
		if (src.uid < 0) {
			DataUserPhone[] extaData = readDataUserPhone(src.user_phone);
            if (extaData == null || extaData.length == 0) {
            	src.uid = -1;
            }
            else {
				src.uid = extaData[0].uid;
            }
		}
		
		if (src.uid != -1) {
			SQLiteDatabase db = this.getWritableDatabase();//prepare for write
			//Delete from data table
			String strWhereCmd = "uid=?";	//Target
			String[] straWhereArg = new String[] {//對應 strWhereCmd 的 value
					Long.toString(src.uid)
			};
			long rowId = db.delete(TABLE_NAME_USER_PHONE, strWhereCmd, straWhereArg);
			intRes = (int)(0x7FFFFFFF & rowId);
		}
	
		return intRes;
	}
	
	///////////////
	// DevicePack//
	///////////////
	
	public DataDevicePack read_DataDevicePack(long boxmac, long kitmac) {
		// Unlike the other single-row reads, this returns null when the box and kit pair has no
		// row, so callers must check for null.
		DataDevicePack resDev = null;
		SQLiteDatabase db = this.getReadableDatabase();
		
		//where
		String strWhere = " WHERE boxmac=? AND kitmac=? ";
		String[] straWhereArg = new String[] {
				Long.toString(boxmac),
				Long.toString(kitmac)
		};
		//select
		String strSQLCmd = " SELECT uid,boxmac,kitmac,timer_last_update,timer_user_define "//to follow cursor.getInt() index
				+ " FROM "+TABLE_NAME_DEVICEPACK+strWhere; 
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		
		int rows_num = cursor.getCount();
		if (rows_num != 0) {
			//first value
			cursor.moveToFirst();
			resDev = new DataDevicePack();
			int count = 0;
			resDev.uid = cursor.getLong(count++);
			resDev.boxmac = cursor.getLong(count++);
			resDev.kitmac = cursor.getLong(count++);
			resDev.timer_last_update = cursor.getLong(count++);
			resDev.timer_user_define = cursor.getLong(count++);
		}
		
		cursor.close();
		
		return resDev;
	}
	
	/**
	 * Returns every timer row in cursor order, or null when the table is empty.
	 */
	public DataDevicePack[] readList_DataDevicePack() {
		DataDevicePack[] resArray = null;
		SQLiteDatabase db = this.getReadableDatabase();
		
		//where
		String strWhere = "";
		String[] straWhereArg = null;
		//select
		String strSQLCmd = " SELECT uid,boxmac,kitmac,timer_last_update,timer_user_define "//to follow cursor.getInt() index
				+ " FROM "+TABLE_NAME_DEVICEPACK+strWhere; 
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		
		int rows_num = cursor.getCount();
		if (rows_num != 0) {
			resArray = new DataDevicePack[rows_num];
			//first value
			cursor.moveToFirst();
			for (int i=0; i<rows_num; i++) {
				DataDevicePack res = new DataDevicePack();
				int count = 0;
				res.uid = cursor.getInt(count++);
				res.boxmac = cursor.getLong(count++);
				res.kitmac = cursor.getLong(count++);
				res.timer_last_update = cursor.getLong(count++);
				res.timer_user_define = cursor.getLong(count++);
				
				resArray[i] = res;
				// 將指標移至下一個位置
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		return resArray;
	}
	
	/**
	 * Upserts keyed on the box and kit pair. It returns the new row id after an insert, the
	 * changed-row count after an update, and -1 for a null src.
	 */
	public int write_DataDevicePack(DataDevicePack src) {
		int intRes = -1;
		if (src != null) {
			SQLiteDatabase db = this.getWritableDatabase();//prepare for write
			//prepare to write
	        ContentValues cv = new ContentValues();
			cv.put("boxmac", src.boxmac);
			cv.put("kitmac", src.kitmac);
			cv.put("timer_last_update", src.timer_last_update);
			cv.put("timer_user_define", src.timer_user_define);
						
			//data existed?
			boolean isDataExist = true;
			DataDevicePack extData = read_DataDevicePack(src.boxmac, src.kitmac);
            // read_DataDevicePack returns null on a miss, so it is the null test, not the uid
            // test, that sends a new pair to insert.
            if (extData != null && extData.uid != -1)
				src.uid = extData.uid;
            else
            	isDataExist = false;
            
			if (isDataExist == false) {
				//Insert into a table
				long rowId = db.insert(TABLE_NAME_DEVICEPACK, "", cv);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
			else {
				//Update a table				
				String strWhereCmd = "uid=?";	//Target
				String[] straWhereArg = new String[] {//對應 strWhereCmd 的 value
						Long.toString(src.uid)
				};
				long rowId = db.update(TABLE_NAME_DEVICEPACK, cv, strWhereCmd, straWhereArg);
				intRes = (int)(0x7FFFFFFF & rowId);
			}
		}
		
		return intRes;	
	}


}
