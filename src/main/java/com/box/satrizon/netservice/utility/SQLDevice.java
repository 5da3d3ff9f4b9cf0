/*
 * Keeps the app's local SQLite store of device entries, external entries, box SSID scan records
 * and available cameras, as an Android SQLiteOpenHelper whose onCreate builds four tables and
 * whose onUpgrade walks older schemas forward by falling through its version cases. The device
 * table tells its rows apart by the MAC columns: server rows have boxmac 0, box rows have kitmac
 * 0, and kit rows have both nonzero. The read methods filter on these values, and the write
 * methods look a row up through a read before choosing between insert and update. Each public
 * method fetches its own database handle from the helper and returns null or -1 when that fails.
 * Cursor columns are mapped to the data objects by position. Box SSID rows pack lists into text
 * columns, joining a nearby SSID to its BSSIDs with ",," and a cell ID to its time with ",", and
 * both box SSID readers split them back apart.
 */
package com.box.satrizon.netservice.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

/**
 * Every method opens the database through getReadableDatabase or getWritableDatabase on each call
 * instead of holding a handle in a field, so a handle closed by writeAvailCamData is obtained
 * again by the helper on the next call.
 */
public class SQLDevice extends SQLiteOpenHelper {
	
	public static final String TAG = "SQLDevice";
	
	private static final String TABLE_NAME = "tableIOTDevice";
	private static final String DB_NAME = "dbIOTDevice";
	private static final String TABLE_NAME_EXTERNAL = "tableIOTDeviceExternal";
	private static final String TABLE_NAME_BOXSSID = "tableIOTBoxSSID";
	private static final String TABLE_NAME_AVAILCAMERA = "tableAvailableCamera";
	/**
	 * Schema number used by the short constructors. onUpgrade's fall-through chain ends at case 9,
	 * one below this value, so every older database reaches the layout that the create methods
	 * build at this version.
	 */
	private static final int VERSION = 10;


	/**
	 * Full constructor passed straight to SQLiteOpenHelper. On first open the helper compares
	 * version with the number stored in the file and then calls onCreate or onUpgrade.
	 */
	public SQLDevice(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Opens the default database file at the current VERSION.
	 */
	public SQLDevice(Context context) {
		this(context, DB_NAME, null, VERSION);
	}
	
	public SQLDevice(Context context, String name) {
		this(context, name, null, VERSION);
	}
	
	/**
	 * Lets a caller pick another name or schema number. With a version above the stored one the
	 * helper runs onUpgrade, and since no case matches an oldVersion of 10 or more, that call
	 * changes nothing.
	 */
	public SQLDevice(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * Builds all four tables directly in their current layouts, so a fresh install never goes
	 * through onUpgrade's ALTER steps. Any column added here also needs a new upgrade case, or
	 * upgraded databases will lack it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {		
		//create device table
		createIOTDeviceTable(db);
		
		//create external list table
		createExternalListTable(db);
		
		//create box ssid table
		createBoxSSIDTable(db);
		
		//create available camera table
		createAvailCamTable(db);
	}

	/**
	 * The switch has no break after case 3. Each case applies the change that version needs and
	 * then falls into every later case, so a database at version 6 runs the steps of cases 6, 7, 8
	 * and 9. The end state matches the column lists of the create methods.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String strDatabaseAddTableBoxSSID;
		String strDatabaseAddTableIOT;
		String strDatabaseAddAvailCamTable;
		switch(oldVersion) {
		case 0:
		case 1:
		case 2:
			// Versions up to 2 are rebuilt rather than altered. The device and external tables are
			// dropped, which loses their rows, and onCreate then builds all four tables at the
			// current layout. The break is needed because the later ALTER steps would otherwise
			// try to add columns that already exist.
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_EXTERNAL);
			this.onCreate(db);
			break;
		// Version 3 had no box SSID table, so it is created here in its version-3 form (uid,
		// boxmac, box_ssid), and the following cases add the rest of its columns.
		case 3:
			//create box ssid table
			createBoxSSIDTable_ver3(db);
		case 4:	//多加入SSID周遭收集的AP
			//modify table -> 追加 columns...
			strDatabaseAddTableBoxSSID = "ALTER TABLE " + TABLE_NAME_BOXSSID + " ADD near_ssid_num INTEGER DEFAULT 0;";
			db.execSQL(strDatabaseAddTableBoxSSID);
			// Adds near_ssid01 through near_ssid15. The %02d format zero-pads, so i=1 gives
			// near_ssid01, matching the names the readers and writers use, and Locale.US keeps the
			// digits ASCII whatever the device locale is.
			for(int i=1; i<16; i++) {
				strDatabaseAddTableBoxSSID = "ALTER TABLE " + TABLE_NAME_BOXSSID + " ADD " + String.format(Locale.US, "near_ssid%02d",i) + " VARCHAR;";
				db.execSQL(strDatabaseAddTableBoxSSID);
			}
			strDatabaseAddTableBoxSSID = "ALTER TABLE " + TABLE_NAME_BOXSSID + " ADD near_ssid_updatetime_millisec INTEGER DEFAULT 0;";
			db.execSQL(strDatabaseAddTableBoxSSID);
			// This step adds only cell_id01 to cell_id15. Case 5 then adds cell_id16 to cell_id30,
			// so databases from every path end with 30 cell columns.
			for(int i=1; i<16; i++) {
				strDatabaseAddTableBoxSSID = "ALTER TABLE " + TABLE_NAME_BOXSSID + " ADD " + String.format(Locale.US, "cell_id%02d",i) + " VARCHAR;";
				db.execSQL(strDatabaseAddTableBoxSSID);
			}
		case 5:	//多加入SSID周遭收集的基地台(Cell ID)
			for(int i=16; i<31; i++) {
				strDatabaseAddTableBoxSSID = "ALTER TABLE " + TABLE_NAME_BOXSSID + " ADD " + String.format(Locale.US, "cell_id%02d",i) + " VARCHAR;";
				db.execSQL(strDatabaseAddTableBoxSSID);
			}
		case 6:	//多加入可使用的camera详情
			// Creates the camera table without camhi_uid and company_id. Case 8 adds both right
			// after, so the result equals what createAvailCamTable builds.
			createAvailCamTable_ver6(db);
		case 7:	//IOT Box SSID table：多加入GPS情报及ba_mdevice
			strDatabaseAddTableBoxSSID = "ALTER TABLE " + TABLE_NAME_BOXSSID + " ADD gps_longitude REAL DEFAULT 0.00;";
			db.execSQL(strDatabaseAddTableBoxSSID);
			strDatabaseAddTableBoxSSID = "ALTER TABLE " + TABLE_NAME_BOXSSID + " ADD gps_latitude REAL DEFAULT 0.00;";
			db.execSQL(strDatabaseAddTableBoxSSID);
			strDatabaseAddTableBoxSSID = "ALTER TABLE " + TABLE_NAME_BOXSSID + " ADD ba_mdevice BLOB;";
			db.execSQL(strDatabaseAddTableBoxSSID);
		case 8:	//Camera List table：多加入CamHi uid及company ID
			strDatabaseAddAvailCamTable = "ALTER TABLE " + TABLE_NAME_AVAILCAMERA + " ADD camhi_uid VARCHAR;";
			db.execSQL(strDatabaseAddAvailCamTable);
			strDatabaseAddAvailCamTable = "ALTER TABLE " + TABLE_NAME_AVAILCAMERA + " ADD company_id INTEGER DEFAULT 0;";
			db.execSQL(strDatabaseAddAvailCamTable);
		case 9: //device table：多加入last_event_serial_no
			// The chain ends here, at VERSION - 1. A further schema change needs a following case
			// and a higher VERSION, or existing installs never receive it.
			strDatabaseAddTableIOT = "ALTER TABLE " + TABLE_NAME + " ADD last_event_serial_no INTEGER DEFAULT 0;";
			db.execSQL(strDatabaseAddTableIOT);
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
	 * Current device table layout, used by onCreate. One table holds server, box and kit rows,
	 * which differ only in whether boxmac and kitmac are 0. video_stand_time defaults to 255
	 * rather than 0.
	 */
	void createIOTDeviceTable(SQLiteDatabase db) {
		String strDatabaseCreateTable = 
				"create table " + TABLE_NAME +
				"(" +
				"	uid INTEGER PRIMARY KEY " +
				" AUTOINCREMENT " +
				" NOT NULL," +
				"	boxmac INTEGER DEFAULT 0," +
				"	kitmac INTEGER DEFAULT 0," +
				"	user VARCHAR," +
				"	password VARCHAR," +
				"	ssid_name VARCHAR," +
				"	icon_no INTEGER DEFAULT 0," +
				"	is_external INTEGER DEFAULT 0," +
				"	not_disturb INTEGER DEFAULT 0," +
				"	extra_flag INTEGER DEFAULT 0," +
				"	video_stand_time INTEGER DEFAULT 255," +
				"	last_doorbell_event_time VARCHAR," +
				"	last_doorbell_event_msg INTEGER DEFAULT 0," +
				"	last_smartplug_event_time VARCHAR," +
				"	last_smartplug_event_msg INTEGER DEFAULT 0," +
				"	last_event_serial_no INTEGER DEFAULT 0" +
				" )";
		db.execSQL(strDatabaseCreateTable);
	}
	
	/**
	 * Device table layout without last_event_serial_no, which is the column the version-9 upgrade
	 * step adds with ALTER TABLE.
	 */
	void createIOTDeviceTable_ver8(SQLiteDatabase db) {
		String strDatabaseCreateTable = 
				"create table " + TABLE_NAME +
				"(" +
				"	uid INTEGER PRIMARY KEY " +
				" AUTOINCREMENT " +
				" NOT NULL," +
				"	boxmac INTEGER DEFAULT 0," +
				"	kitmac INTEGER DEFAULT 0," +
				"	user VARCHAR," +
				"	password VARCHAR," +
				"	ssid_name VARCHAR," +
				"	icon_no INTEGER DEFAULT 0," +
				"	is_external INTEGER DEFAULT 0," +
				"	not_disturb INTEGER DEFAULT 0," +
				"	extra_flag INTEGER DEFAULT 0," +
				"	video_stand_time INTEGER DEFAULT 255," +
				"	last_doorbell_event_time VARCHAR," +
				"	last_doorbell_event_msg INTEGER DEFAULT 0," +
				"	last_smartplug_event_time VARCHAR," +
				"	last_smartplug_event_msg INTEGER DEFAULT 0" +
				" )";
		db.execSQL(strDatabaseCreateTable);
	}
	
	/**
	 * uuid is UNIQUE, so inserting a second row whose uuid is already present fails, and that
	 * insert returns -1 to writeExternalListData.
	 */
	void createExternalListTable(SQLiteDatabase db) {
		String strDatabaseCreateTableExternal = 
				"create table " + TABLE_NAME_EXTERNAL +
				"(" +
				"	uid INTEGER PRIMARY KEY " +
				" AUTOINCREMENT " +
				" NOT NULL," +
				"	externalip VARCHAR," +
				"	externalport INTEGER DEFAULT 0," +
				"	name VARCHAR," +
				"	password VARCHAR," +
				"	icon_no INTEGER DEFAULT 0," +
				"	is_auto_login INTEGER DEFAULT 0," +
				"	uuid INTEGER UNIQUE," +
				"	extra_flag INTEGER DEFAULT 0" +
				" )";
		db.execSQL(strDatabaseCreateTableExternal);
	}
	
	/**
	 * Holds one row per box, with 15 near_ssid text slots and 30 cell_id text slots. These slot
	 * counts are fixed by the columns and must match the 15 and 30 loop bounds in the reader and
	 * writer methods.
	 */
	void createBoxSSIDTable(SQLiteDatabase db) {
		String strDatabaseCreateTableBoxSSID = 
				"create table " + TABLE_NAME_BOXSSID +
				"(" +
				"	uid INTEGER PRIMARY KEY " +
				"AUTOINCREMENT " +
				"NOT NULL," +
				"	boxmac INTEGER DEFAULT 0," +
				"	box_ssid VARCHAR," +
				"	near_ssid_num INTEGER DEFAULT 0," +
				"	near_ssid01 VARCHAR," +
				"	near_ssid02 VARCHAR," +
				"	near_ssid03 VARCHAR," +
				"	near_ssid04 VARCHAR," +
				"	near_ssid05 VARCHAR," +
				"	near_ssid06 VARCHAR," +
				"	near_ssid07 VARCHAR," +
				"	near_ssid08 VARCHAR," +
				"	near_ssid09 VARCHAR," +
				"	near_ssid10 VARCHAR," +
				"	near_ssid11 VARCHAR," +
				"	near_ssid12 VARCHAR," +
				"	near_ssid13 VARCHAR," +
				"	near_ssid14 VARCHAR," +
				"	near_ssid15 VARCHAR," +
				"	near_ssid_updatetime_millisec INTEGER DEFAULT 0," +
				"	cell_id01 VARCHAR," +
				"	cell_id02 VARCHAR," +
				"	cell_id03 VARCHAR," +
				"	cell_id04 VARCHAR," +
				"	cell_id05 VARCHAR," +
				"	cell_id06 VARCHAR," +
				"	cell_id07 VARCHAR," +
				"	cell_id08 VARCHAR," +
				"	cell_id09 VARCHAR," +
				"	cell_id10 VARCHAR," +
				"	cell_id11 VARCHAR," +
				"	cell_id12 VARCHAR," +
				"	cell_id13 VARCHAR," +
				"	cell_id14 VARCHAR," +
				"	cell_id15 VARCHAR," +
				"	cell_id16 VARCHAR," +
				"	cell_id17 VARCHAR," +
				"	cell_id18 VARCHAR," +
				"	cell_id19 VARCHAR," +
				"	cell_id20 VARCHAR," +
				"	cell_id21 VARCHAR," +
				"	cell_id22 VARCHAR," +
				"	cell_id23 VARCHAR," +
				"	cell_id24 VARCHAR," +
				"	cell_id25 VARCHAR," +
				"	cell_id26 VARCHAR," +
				"	cell_id27 VARCHAR," +
				"	cell_id28 VARCHAR," +
				"	cell_id29 VARCHAR," +
				"	cell_id30 VARCHAR," +
				"   gps_longitude REAL DEFAULT 0.00," +
				"  gps_latitude REAL DEFAULT 0.00," +
				"  ba_mdevice BLOB " +				
				")";
		db.execSQL(strDatabaseCreateTableBoxSSID);
	}
	
	/**
	 * Version-3 box SSID layout; upgrade cases 4, 5 and 7 add the remaining columns to it.
	 */
	void createBoxSSIDTable_ver3(SQLiteDatabase db) {
		String strDatabaseCreateTableBoxSSID = 
				"create table " + TABLE_NAME_BOXSSID +
				"(" +
				"	uid INTEGER PRIMARY KEY " +
				"AUTOINCREMENT " +
				"NOT NULL," +
				"	boxmac INTEGER DEFAULT 0," +
				"	box_ssid VARCHAR" +
				" )";
		db.execSQL(strDatabaseCreateTableBoxSSID);
	}
	
	/**
	 * cam_id is UNIQUE, so a lookup by cam_id finds at most one row. camhi_uid has no such
	 * constraint.
	 */
	void createAvailCamTable(SQLiteDatabase db) {
		String strDatabaseCreateTableAvailCam =
				"create table " + TABLE_NAME_AVAILCAMERA +
				"(" +
				"	uid INTEGER PRIMARY KEY " +
				"AUTOINCREMENT " +
				"NOT NULL," +
				"	cam_id INTEGER UNIQUE," +
				"	camhi_uid VARCHAR," +
				"	company_id INTEGER DEFAULT 0" +
				" )";
		db.execSQL(strDatabaseCreateTableAvailCam);
	}

	/**
	 * Version-6 camera table; case 8 of onUpgrade adds camhi_uid and company_id to it.
	 */
	void createAvailCamTable_ver6(SQLiteDatabase db) {
		String strDatabaseCreateTableAvailCam =
				"create table " + TABLE_NAME_AVAILCAMERA +
				"(" +
				"	uid INTEGER PRIMARY KEY " +
				"AUTOINCREMENT " +
				"NOT NULL," +
				"	cam_id INTEGER UNIQUE" +
				" )";
		db.execSQL(strDatabaseCreateTableAvailCam);
	}

	/**
	 * Returns server rows (boxmac 0), ordered by kitmac descending: all of them when strUser is
	 * empty, or only that user's rows otherwise. When nothing matches it returns null rather than
	 * an empty array, and it also returns null when the database cannot be opened.
	 */
	public DeviceLocalData[] readListDataForServer(String strUser) {
		SQLiteDatabase db;
		try {
			db = this.getReadableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		if(db == null || !db.isOpen())
			return null;

		String strWhere = " WHERE boxmac=0 ";
		String[] straWhereArg = null;
		// The empty-string branch keeps the filter at boxmac=0 with no bound arguments, so
		// rawQuery receives null selectionArgs.
		if(strUser.equals(""))
			strWhere = " WHERE boxmac=0 ";
		else {
			strWhere += "AND user=? ";
			straWhereArg = new String[] { strUser };
		}
		
		// The order of this SELECT list is what the positional getX calls below rely on; adding or
		// moving a column means changing both together.
		String strSQLCmd = " SELECT uid,boxmac,kitmac,user,password,ssid_name,icon_no,is_external," +
						"    not_disturb,extra_flag,video_stand_time," +
						"    last_doorbell_event_time,last_doorbell_event_msg," +
						"    last_smartplug_event_time,last_smartplug_event_msg,last_event_serial_no " +
						" FROM " + TABLE_NAME + 
						strWhere + 
						" ORDER BY kitmac DESC";
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		int rows_num = cursor.getCount();
		if(rows_num == 0) {
			cursor.close();
			return null;
		}
		
		DeviceLocalData[] resArray = new DeviceLocalData[rows_num];
		// moveToFirst followed by one moveToNext per iteration walks exactly getCount rows, so the
		// loop never reads past the cursor.
		cursor.moveToFirst();
		for(int i=0; i<rows_num; i++) {
			DeviceLocalData res = new DeviceLocalData();
			int count = 0;
			// count advances once per column read, so the fields of res are filled in SELECT order
			// starting at index 0.
			res.uid = cursor.getInt(count++);
			res.boxmac = cursor.getLong(count++);
			res.kitmac = cursor.getLong(count++);
			res.user = cursor.getString(count++);
			res.password = cursor.getString(count++);
			res.ssid_name = cursor.getString(count++);
			res.icon_no = cursor.getInt(count++);
			res.is_external = cursor.getLong(count++);
			res.not_disturb = cursor.getInt(count++);
			res.extra_flag = cursor.getLong(count++);
			res.video_stand_time = cursor.getInt(count++);
			res.last_doorbell_event_time = cursor.getString(count++);
			res.last_doorbell_event_msg = cursor.getInt(count++);
			res.last_smartplug_event_time = cursor.getString(count++);
			res.last_smartplug_event_msg = cursor.getInt(count++);
			res.last_event_serial_no = cursor.getInt(count++);
			resArray[i] = res;
			cursor.moveToNext();
		}
		cursor.close();
		return resArray;
	}

	/**
	 * Returns box rows (kitmac 0), ordered by boxmac descending: all of them when lngBoxMac is 0,
	 * or only those for that MAC otherwise. It returns null when nothing matches. The MAC is bound
	 * as its decimal text, so 255 is passed as "255".
	 */
	public DeviceLocalData[] readListDataForBox(long lngBoxMac) {
		SQLiteDatabase db;
		try {
			db = this.getReadableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		if(db == null || !db.isOpen())
			return null;

		String strWhere = " WHERE kitmac=0 ";
		String[] straWhereArg = null;
		if(lngBoxMac == 0)
			strWhere = " WHERE kitmac=0 ";
		else {
			strWhere += "AND boxmac=? ";
			straWhereArg = new String[] { Long.toString(lngBoxMac) };
		}
		
		String strSQLCmd = " SELECT uid,boxmac,kitmac,user,password,ssid_name,icon_no,is_external," +
						"    not_disturb,extra_flag,video_stand_time," +
						"    last_doorbell_event_time,last_doorbell_event_msg," +
						"    last_smartplug_event_time,last_smartplug_event_msg,last_event_serial_no " +
						" FROM " + TABLE_NAME + 
						strWhere + 
						" ORDER BY boxmac DESC";
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		int rows_num = cursor.getCount();
		if(rows_num == 0) {
			cursor.close();
			return null;
		}
		
		DeviceLocalData[] resArray = new DeviceLocalData[rows_num];
		cursor.moveToFirst();
		for(int i=0; i<rows_num; i++) {
			DeviceLocalData res = new DeviceLocalData();
			int count = 0;
			res.uid = cursor.getInt(count++);
			res.boxmac = cursor.getLong(count++);
			res.kitmac = cursor.getLong(count++);
			res.user = cursor.getString(count++);
			res.password = cursor.getString(count++);
			res.ssid_name = cursor.getString(count++);
			res.icon_no = cursor.getInt(count++);
			res.is_external = cursor.getLong(count++);
			res.not_disturb = cursor.getInt(count++);
			res.extra_flag = cursor.getLong(count++);
			res.video_stand_time = cursor.getInt(count++);
			res.last_doorbell_event_time = cursor.getString(count++);
			res.last_doorbell_event_msg = cursor.getInt(count++);
			res.last_smartplug_event_time = cursor.getString(count++);
			res.last_smartplug_event_msg = cursor.getInt(count++);
			res.last_event_serial_no = cursor.getInt(count++);
			resArray[i] = res;
			cursor.moveToNext();
		}
		cursor.close();
		return resArray;
	}

	/**
	 * Returns kit rows, which have both MACs nonzero. A 0 argument leaves that MAC unrestricted
	 * but still requires it to be nonzero. For example, (0, 9) gives kit 9 under any box, (4, 0)
	 * gives every kit under box 4, and (4, 9) gives only that pairing. Results are sorted by
	 * kitmac descending, and the method returns null when no row matches.
	 */
	public DeviceLocalData[] readListDataForKit(long lngBoxMac, long lngKitMac) {
		String strWhere = " WHERE boxmac!=0 AND kitmac!=0 ";
		String[] straWhereArg = null;
		
		if(lngBoxMac == 0 && lngKitMac == 0) {
			strWhere = " WHERE boxmac!=0 AND kitmac!=0 ";
		}
		else if(lngBoxMac == 0) {
			strWhere = " WHERE boxmac!=0 AND kitmac=? ";
			straWhereArg = new String[] { Long.toString(lngKitMac) };
		}
		else if(lngKitMac == 0) {
			strWhere = " WHERE boxmac=? AND kitmac!=0 ";
			straWhereArg = new String[] { Long.toString(lngBoxMac) };
		}
		else {
			strWhere = " WHERE boxmac=? AND kitmac=? ";
			straWhereArg = new String[] { Long.toString(lngBoxMac),Long.toString(lngKitMac) };
		}
		
		SQLiteDatabase db;
		try {
			db = this.getReadableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		if(db == null || !db.isOpen())
			return null;
		
		String strSQLCmd = " SELECT uid,boxmac,kitmac,user,password,ssid_name,icon_no,is_external," +
						"    not_disturb,extra_flag,video_stand_time," +
						"    last_doorbell_event_time,last_doorbell_event_msg," +
						"    last_smartplug_event_time,last_smartplug_event_msg,last_event_serial_no " +
						" FROM " + TABLE_NAME + 
						strWhere + 
						" ORDER BY kitmac DESC";
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		int rows_num = cursor.getCount();
		if(rows_num == 0) {
			cursor.close();
			return null;
		}
		
		DeviceLocalData[] resArray = new DeviceLocalData[rows_num];
		cursor.moveToFirst();
		for(int i=0; i<rows_num; i++) {
			DeviceLocalData res = new DeviceLocalData();
			int count = 0;
			res.uid = cursor.getInt(count++);
			res.boxmac = cursor.getLong(count++);
			res.kitmac = cursor.getLong(count++);
			res.user = cursor.getString(count++);
			res.password = cursor.getString(count++);
			res.ssid_name = cursor.getString(count++);
			res.icon_no = cursor.getInt(count++);
			res.is_external = cursor.getLong(count++);
			res.not_disturb = cursor.getInt(count++);
			res.extra_flag = cursor.getLong(count++);
			res.video_stand_time = cursor.getInt(count++);
			res.last_doorbell_event_time = cursor.getString(count++);
			res.last_doorbell_event_msg = cursor.getInt(count++);
			res.last_smartplug_event_time = cursor.getString(count++);
			res.last_smartplug_event_msg = cursor.getInt(count++);
			res.last_event_serial_no = cursor.getInt(count++);
			resArray[i] = res;
			cursor.moveToNext();
		}
		cursor.close();
		return resArray;
	}

	/**
	 * Inserts or updates the server row for src.user. It looks up existing server rows for that
	 * user through readListDataForServer; if any exist, it updates the first one (highest kitmac)
	 * and copies that row's uid into src. Returns -1 when src is null, the user is empty or the
	 * database cannot be opened. Otherwise it returns the new row id or the number of updated
	 * rows, masked to 31 bits.
	 */
	public int writeListDataForServer(DeviceLocalData src) {
		if(src == null || src.user.equals(""))
			return -1;
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
		if(db == null || !db.isOpen())
			return -1;

		ContentValues cv = new ContentValues();
		// boxmac is forced to 0 so that readListDataForServer finds the row again. icon_no and
		// is_external are not written, so an insert gets their column defaults and an update keeps
		// the stored values.
		cv.put("boxmac", (long)0);
		cv.put("kitmac", src.kitmac);
		cv.put("user", src.user);
		cv.put("password", src.password);
		cv.put("ssid_name", src.ssid_name);
		cv.put("not_disturb", src.not_disturb);
		cv.put("extra_flag", src.extra_flag);
		cv.put("video_stand_time", src.video_stand_time);
		cv.put("last_doorbell_event_time", src.last_doorbell_event_time);
		cv.put("last_doorbell_event_msg", src.last_doorbell_event_msg);
		cv.put("last_smartplug_event_time", src.last_smartplug_event_time);
		cv.put("last_smartplug_event_msg", src.last_smartplug_event_msg);
		cv.put("last_event_serial_no", src.last_event_serial_no);
		
		//check if record exist
		boolean isDataExist = true;
		DeviceLocalData[] extData = readListDataForServer(src.user);
		if(extData != null && extData.length>0)
			src.uid = extData[0].uid;
		else
			isDataExist = false;
		
		if(isDataExist == false) {
			long long1 = db.insert(TABLE_NAME, "", cv);
			// Masking with 0x7FFFFFFF makes the long a non-negative int, so a -1 returned by
			// insert comes back as 2147483647.
			int intRes = (int)(long1&0x7FFFFFFF);
			return intRes;
		}
		else {
			String strWhereCmd = "uid=?";
			String[] straWhereArg = new String[1];
			straWhereArg[0] = Integer.toString(src.uid);
			long long1 = db.update(TABLE_NAME, cv, strWhereCmd, straWhereArg);
			int intRes = (int)(long1&0x7FFFFFFF);
			return intRes;
		}
	}

	/**
	 * Upserts the box row keyed by src.boxmac, which must be nonzero. kitmac is forced to 0 so
	 * that readListDataForBox finds the row. If a row exists for that MAC, its uid is copied into
	 * src and the row is updated; otherwise a new row is inserted. Return values follow the same
	 * rules as writeListDataForServer.
	 */
	public int writeListDataForBox(DeviceLocalData src) {
		if(src == null || src.boxmac == 0)
			return -1;
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
		if(db == null || !db.isOpen())
			return -1;

		ContentValues cv = new ContentValues();
		cv.put("boxmac", src.boxmac);
		cv.put("kitmac", (long)0);
		cv.put("user", src.user);
		cv.put("password", src.password);
		cv.put("ssid_name", src.ssid_name);
		cv.put("icon_no", src.icon_no);
		cv.put("is_external", src.is_external);
		cv.put("not_disturb", src.not_disturb);
		cv.put("extra_flag", src.extra_flag);
		cv.put("video_stand_time", src.video_stand_time);
		cv.put("last_doorbell_event_time", src.last_doorbell_event_time);
		cv.put("last_doorbell_event_msg", src.last_doorbell_event_msg);
		cv.put("last_smartplug_event_time", src.last_smartplug_event_time);
		cv.put("last_smartplug_event_msg", src.last_smartplug_event_msg);
		cv.put("last_event_serial_no", src.last_event_serial_no);
		
		//check if record exist
		boolean isDataExist = true;
		DeviceLocalData[] extData = readListDataForBox(src.boxmac);
		if(extData != null && extData.length>0)
			src.uid = extData[0].uid;
		else
			isDataExist = false;
		
		if(isDataExist == false) {
			long long1 = db.insert(TABLE_NAME, "", cv);
			int intRes = (int)(long1&0x7FFFFFFF);
			return intRes;
		}
		else {
			String strWhereCmd = "uid=?";
			String[] straWhereArg = new String[1];
			straWhereArg[0] = Integer.toString(src.uid);
			long long1 = db.update(TABLE_NAME, cv, strWhereCmd, straWhereArg);
			int intRes = (int)(long1&0x7FFFFFFF);
			return intRes;
		}
	}

	/**
	 * Upserts a kit row, which requires both MACs to be nonzero. Before the lookup it moves the
	 * kit: any row with this kitmac under a different nonzero boxmac gets src.boxmac. For example,
	 * if a row (box 1, kit 5) exists and src is (box 2, kit 5), the first update turns it into (2,
	 * 5), readListDataForKit(2, 5) then finds it, and the second update writes the rest of the
	 * fields.
	 */
	public int writeListDataForKit(DeviceLocalData src) {
		if(src == null || src.boxmac == 0 || src.kitmac == 0)
			return -1;
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
		if(db == null || !db.isOpen())
			return -1;
		
		ContentValues cv0 = new ContentValues();
		cv0.put("boxmac", src.boxmac);
		// boxmac!=0 keeps box rows out of this update, and boxmac!=? skips rows that already
		// belong to the target box. The number of rows this update affects is not used.
		String strWhereCmd = "kitmac=? AND boxmac!=0 AND boxmac!=?";
		String[] straWhereArg = new String[2];
		straWhereArg[0] = Long.toString(src.kitmac);
		straWhereArg[1] = Long.toString(src.boxmac);
		db.update(TABLE_NAME, cv0, strWhereCmd, straWhereArg);

		ContentValues cv = new ContentValues();
		// is_external is not written here, so an update keeps its stored value and an insert gets
		// the default 0.
		cv.put("boxmac", src.boxmac);
		cv.put("kitmac", src.kitmac);
		cv.put("user", src.user);
		cv.put("password", src.password);
		cv.put("ssid_name", src.ssid_name);
		cv.put("icon_no", src.icon_no);
		cv.put("not_disturb", src.not_disturb);
		cv.put("extra_flag", src.extra_flag);
		cv.put("video_stand_time", src.video_stand_time);
		cv.put("last_doorbell_event_time", src.last_doorbell_event_time);
		cv.put("last_doorbell_event_msg", src.last_doorbell_event_msg);
		cv.put("last_smartplug_event_time", src.last_smartplug_event_time);
		cv.put("last_smartplug_event_msg", src.last_smartplug_event_msg);
		cv.put("last_event_serial_no", src.last_event_serial_no);
		
		//check if record exist
		boolean isDataExist = true;
		DeviceLocalData[] extData = readListDataForKit(src.boxmac, src.kitmac);
		if(extData != null && extData.length>0)
			src.uid = extData[0].uid;
		else
			isDataExist = false;
		
		if(isDataExist == false) {
			long long1 = db.insert(TABLE_NAME, "", cv);
			int intRes = (int)(long1&0x7FFFFFFF);
			return intRes;
		}
		else {
			strWhereCmd = "uid=?";
			straWhereArg = new String[1];
			straWhereArg[0] = Integer.toString(src.uid);
			long long1 = db.update(TABLE_NAME, cv, strWhereCmd, straWhereArg);
			int intRes = (int)(long1&0x7FFFFFFF);
			return intRes;
		}
	}

	/**
	 * Deletes one device row by src.uid, after isDataExist confirms that uid is present. The
	 * combination of uid 0 with boxmac and kitmac both -1 instead deletes every row of the device
	 * table. Returns the number of deleted rows, 0 when src is null or the uid is absent, and -1
	 * when the database cannot be opened.
	 */
	public int deleteListData(DeviceLocalData src) {
		if(src == null)
			return 0;
		
		boolean blnIsDelAll = false;
		if(src.uid == 0 && src.boxmac == -1 && src.kitmac == -1)
			blnIsDelAll = true;
		if(blnIsDelAll == false) {
			if(isDataExist(src) == false)
				return 0;
		}
		
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
		if(db == null || !db.isOpen())
			return -1;
		
		String strWhereCmd = null;
		String[] straWhereArg = null;
		if(blnIsDelAll == false) {
			strWhereCmd = "uid=?";
			straWhereArg = new String[1];
			straWhereArg[0] = Integer.toString(src.uid);
		}
		// A null where clause makes delete remove all rows and return their count, which is how
		// the delete-all case takes effect.
		long long1 = db.delete(TABLE_NAME, strWhereCmd, straWhereArg);
		int intRes = (int)(long1&0x7FFFFFFF);
		return intRes;
	}

	/**
	 * Resets is_external to 0 on every device row whose is_external currently equals uuid, and
	 * returns the number of updated rows, or -1 if the database is unavailable. Here is_external
	 * is compared as a number, not only as 0 or 1.
	 */
	public int clearExternalUUIDFormListDataForBox(long uuid) {
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
		if(db == null || !db.isOpen())
			return -1;
		
		ContentValues cv = new ContentValues();
		cv.put("is_external", 0);
		
		String strWhereCmd = "is_external=?";
		String[] straWhereArg = new String[1];
		straWhereArg[0] = Long.toString(uuid);
		
		long long1 = db.update(TABLE_NAME, cv, strWhereCmd, straWhereArg);
		int intRes = (int)(long1&0x7FFFFFFF);
		return intRes;
	}

	/**
	 * Checks whether a device row with src.uid exists. A uid of -1 is treated as absent without
	 * running a query.
	 */
	private boolean isDataExist(DeviceLocalData src) {
		if(src == null || src.uid == -1)
			return false;
		SQLiteDatabase db;
		try {
			db = this.getReadableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return false;
		}
		if(db == null || !db.isOpen())
			return false;
		
		// COUNT always yields one row, so existence is decided by the count value in column 0
		// rather than by getCount.
		String strSQLCmd = " SELECT COUNT(uid) " +
						" FROM " + TABLE_NAME +
						" WHERE uid=?";
		Cursor cursor = db.rawQuery(strSQLCmd, new String[] { Integer.toString(src.uid) });
		int rows_num = cursor.getCount();
		if(rows_num == 0) {
			cursor.close();
			return false;
		}
		
		cursor.moveToFirst();
		int intDataCount = cursor.getInt(0);
		boolean blnRes = false;
		if(intDataCount > 0)
			blnRes = true;
		cursor.close();
		return blnRes;
	}
	
	/**
	 * Returns all external rows in the order the table yields them, or null when the table is
	 * empty or cannot be read.
	 */
	public DeviceExternalData[] readExternalListData() {
		SQLiteDatabase db;
		try {
			db = this.getReadableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		if(db == null || !db.isOpen())
			return null;
		
		String strWhere = "";
		String[] straWhereArg = null;
		
		String strSQLCmd = " SELECT uid,externalip,externalport,name,password,icon_no,is_auto_login,uuid," +
						"extra_flag " +
						" FROM " + TABLE_NAME_EXTERNAL + 
						strWhere;
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		// getCount is where the query actually runs, so an SQLiteException from it is caught here.
		// rows_num then stays 0, and the method returns null.
		int rows_num = 0;
		try {
			rows_num = cursor.getCount();
		} catch(SQLiteException e) {
			e.printStackTrace();
		}
		if(rows_num == 0) {
			cursor.close();
			return null;
		}
		
		DeviceExternalData[] resArray = new DeviceExternalData[rows_num];
		cursor.moveToFirst();
		for(int i=0; i<rows_num; i++) {
			DeviceExternalData res = new DeviceExternalData();
			int count = 0;
			res.uid = cursor.getInt(count++);
			res.externalIP = cursor.getString(count++);
			res.externalPort = cursor.getInt(count++);
			res.name = cursor.getString(count++);
			res.password = cursor.getString(count++);
			res.icon_no = cursor.getInt(count++);
			res.is_auto_login = cursor.getInt(count++);
			res.uuid = cursor.getLong(count++);
			res.extra_flag = cursor.getInt(count++);
			resArray[i] = res;
			cursor.moveToNext();
		}
		cursor.close();
		return resArray;
	}
	
	/**
	 * Finds an external row by externalip and returns the uid of the first match. It returns -1
	 * when the IP is null or empty, when nothing is found, or when the database is unavailable.
	 * The match uses LIKE, so % and _ in targetIP act as wildcards and ASCII letters match
	 * regardless of case.
	 */
	public int isExternalDataExist(String targetIP) {
		if(targetIP == null || targetIP.equals(""))
			return -1;
		
		SQLiteDatabase db;
		try {
			db = this.getReadableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
		if(db == null || !db.isOpen())
			return -1;
		
		String strSQLCmd = " SELECT uid " +
							" FROM " + TABLE_NAME_EXTERNAL + 
							" WHERE externalip LIKE ?";
		Cursor cursor = db.rawQuery(strSQLCmd, new String[] { targetIP });
		int rows_num = cursor.getCount();
		if(rows_num == 0) {
			cursor.close();
			return -1;
		}
		
		cursor.moveToFirst();
		int intDataUID = cursor.getInt(0);
		cursor.close();
		return intDataUID;
	}

	/**
	 * Inserts or updates an external row. A negative src.uid is first replaced by the uid found
	 * for src.externalIP, so passing -1 gives an upsert keyed by IP; a uid of 0 or more is used as
	 * given and updates that row. Returns -1 for a null src, an empty IP, a port of 0 or less, or
	 * no database; otherwise it returns the masked row id or the updated count.
	 */
	public int writeExternalListData(DeviceExternalData src) {
		if(src == null || src.externalIP.equals("") || src.externalPort <= 0)
			return -1;
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
		if(db == null || !db.isOpen())
			return -1;

		ContentValues cv = new ContentValues();
		cv.put("externalip", src.externalIP);
		cv.put("externalport", src.externalPort);
		cv.put("name", src.name);
		cv.put("password", src.password);
		cv.put("icon_no", src.icon_no);
		cv.put("is_auto_login", src.is_auto_login);
		cv.put("uuid", src.uuid);
		cv.put("extra_flag", src.extra_flag);
		
		//check if record exist
		if(src.uid < 0)
			src.uid = isExternalDataExist(src.externalIP);
		
		// When the lookup finds no row, uid is -1 and the row is inserted. If the uuid already
		// exists in the table, the UNIQUE constraint makes this insert fail.
		if(src.uid == -1) {
			long long1 = db.insert(TABLE_NAME_EXTERNAL, "", cv);
			int intRes = (int)(long1&0x7FFFFFFF);
			return intRes;
		}
		else {
			String strWhereCmd = "uid=?";
			String[] straWhereArg = new String[1];
			straWhereArg[0] = Integer.toString(src.uid);
			long long1 = db.update(TABLE_NAME_EXTERNAL, cv, strWhereCmd, straWhereArg);
			int intRes = (int)(long1&0x7FFFFFFF);
			return intRes;
		}
	}

	/**
	 * Deletes one external row, resolving a negative uid through its IP the same way
	 * writeExternalListData does. Returns 0 for a null src or no matching row, -1 when there is no
	 * database, and otherwise the number of deleted rows.
	 */
	public int deleteExternalListData(DeviceExternalData src) {
		if(src == null)
			return 0;

		if(src.uid < 0)
			src.uid = isExternalDataExist(src.externalIP);
		if(src.uid == -1)
			return 0;
		
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
		if(db == null || !db.isOpen())
			return -1;
		
		String strWhereCmd = "uid=?";
		String[] straWhereArg = new String[1];
		straWhereArg[0] = Integer.toString(src.uid);
		long long1 = db.delete(TABLE_NAME_EXTERNAL, strWhereCmd, straWhereArg);
		int intRes = (int)(long1&0x7FFFFFFF);
		return intRes;
	}
	
	/**
	 * Reads every box SSID row and unpacks its text slots. Each near_ssidNN value is split on ",,"
	 * into the SSID and its BSSIDs, and each cell_idNN value is split on "," into an ID and an
	 * update time. Returns null when the table is empty or cannot be read.
	 */
	public DeviceBoxSSIDData[] readBoxSSIDListData() {
		SQLiteDatabase db;
		try {
			db = this.getReadableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		if(db == null || !db.isOpen())
			return null;
		
		String strWhere = "";
		String[] straWhereArg = null;
		
		String strSQLCmd = " SELECT uid,boxmac,box_ssid," +
						"    near_ssid_num," +
						"    near_ssid01, near_ssid02, near_ssid03," +
						"    near_ssid04, near_ssid05, near_ssid06," +
						"    near_ssid07, near_ssid08, near_ssid09," +
						"    near_ssid10, near_ssid11, near_ssid12," +
						"    near_ssid13, near_ssid14, near_ssid15," +
						"    near_ssid_updatetime_millisec," +
						"    cell_id01, cell_id02, cell_id03, cell_id04," +
						"    cell_id05, cell_id06, cell_id07, cell_id08," +
						"    cell_id09, cell_id10, cell_id11, cell_id12," +
						"    cell_id13, cell_id14, cell_id15, cell_id16," +
						"    cell_id17, cell_id18, cell_id19, cell_id20," +
						"    cell_id21, cell_id22, cell_id23, cell_id24," +
						"    cell_id25, cell_id26, cell_id27, cell_id28," +
						"    cell_id29, cell_id30," +
						"    gps_longitude, gps_latitude," +
						"    ba_mdevice " +
						" FROM " + TABLE_NAME_BOXSSID + 
						strWhere;
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		int rows_num = 0;
		try {
			rows_num = cursor.getCount();
		} catch(SQLiteException e) {
			e.printStackTrace();
		}
		if(rows_num == 0) {
			cursor.close();
			return null;
		}
		
		DeviceBoxSSIDData[] resArray = new DeviceBoxSSIDData[rows_num];
		cursor.moveToFirst();
		for(int i=0; i<rows_num; i++) {
			DeviceBoxSSIDData res = new DeviceBoxSSIDData();
			int count = 0;
			res.uid = cursor.getInt(count++);
			res.boxmac = cursor.getLong(count++);
			res.box_ssid = cursor.getString(count++);
			res.near_num = cursor.getInt(count++);
			// A near_num outside 0 to 15 is reset to 0 to match the 15 slots, so a stored 20 reads
			// back as 0.
			if(res.near_num < 0 || res.near_num > 15)
				res.near_num = 0;
			for(int j=0; j<15; j++) {
				String str_near_ssid_org = cursor.getString(count++);
				if(str_near_ssid_org == null || str_near_ssid_org.equals(""))
					res.near_ssid[j] = "";
				else {
					try {
						// For example, "home,,aa,,bb" gives near_ssid "home" and adds "aa" and
						// "bb" to that slot's BSSID list; empty pieces between separators are
						// skipped.
						String[] straNearSub = str_near_ssid_org.split(",,");
						res.near_ssid[j] = straNearSub[0];
						// BSSIDs are appended to the list that the new DeviceBoxSSIDData already
						// holds at index j, so the code relies on one existing list per slot.
						ArrayList<String> lstBS = res.near_bssid_list.get(j);
						if(straNearSub.length>1) {
							for(int n=1; n<straNearSub.length; n++) {
								if(straNearSub[n] != null && !straNearSub[n].equals(""))
									lstBS.add(straNearSub[n]);
							}
						}
					} catch(PatternSyntaxException e) {
						// If the split throws, the whole stored text is kept as the SSID and no
						// BSSIDs are added.
						res.near_ssid[j] = str_near_ssid_org;
					}
				}
			}
			res.near_ssid_updatetime_millisec = cursor.getLong(count++);
			for(int j=0; j<30; j++) {
				String strCell = cursor.getString(count++);
				if(strCell == null || strCell.equals("")) {
					res.cell_id[j] = "";
					res.cell_updatetime_millisec[j] = 0;
				}
				else {
					try {
						// For example, "abc,1500" gives cell_id "abc" and time 1500. Text with no
						// comma sets only the ID, and a time part that is not a number leaves the
						// slot's time at whatever the new object already held.
						String[] straCellSub = strCell.split(",");
						res.cell_id[j] = straCellSub[0];
						if(straCellSub.length>1) {
							try {
								res.cell_updatetime_millisec[j] = Long.parseLong(straCellSub[1]);
							}catch(NumberFormatException e) { }
						}
					} catch(PatternSyntaxException e) {
						res.cell_id[j] = strCell;
						res.cell_updatetime_millisec[j] = 0;
					}
				}
			}
			// getBlob returns null for rows stored without ba_mdevice.
			res.gps_longitude = cursor.getDouble(count++);
			res.gps_latitude = cursor.getDouble(count++);
			res.ba_mdevice = cursor.getBlob(count++);
			resArray[i] = res;
			cursor.moveToNext();
		}
		cursor.close();
		return resArray;
	}

	/**
	 * Unpacks the row whose boxmac equals target_mac the same way readBoxSSIDListData does. If
	 * several rows share that MAC, only the first one the query returns is read. Returns null when
	 * no row matches or the database is unavailable.
	 */
	public DeviceBoxSSIDData readBoxSSIDListData_byMac(long target_mac) {
		SQLiteDatabase db;
		try {
			db = this.getReadableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		if(db == null || !db.isOpen())
			return null;
		
		String strWhere = " WHERE boxmac=?";
		String[] straWhereArg = new String[1];
		straWhereArg[0] = Long.toString(target_mac);
		
		String strSQLCmd = " SELECT uid,boxmac,box_ssid," +
						"    near_ssid_num," +
						"    near_ssid01, near_ssid02, near_ssid03," +
						"    near_ssid04, near_ssid05, near_ssid06," +
						"    near_ssid07, near_ssid08, near_ssid09," +
						"    near_ssid10, near_ssid11, near_ssid12," +
						"    near_ssid13, near_ssid14, near_ssid15," +
						"    near_ssid_updatetime_millisec," +
						"    cell_id01, cell_id02, cell_id03, cell_id04," +
						"    cell_id05, cell_id06, cell_id07, cell_id08," +
						"    cell_id09, cell_id10, cell_id11, cell_id12," +
						"    cell_id13, cell_id14, cell_id15, cell_id16," +
						"    cell_id17, cell_id18, cell_id19, cell_id20," +
						"    cell_id21, cell_id22, cell_id23, cell_id24," +
						"    cell_id25, cell_id26, cell_id27, cell_id28," +
						"    cell_id29, cell_id30," +
						"    gps_longitude, gps_latitude," +
						"    ba_mdevice " +
						" FROM " + TABLE_NAME_BOXSSID + 
						strWhere;
		Cursor cursor = db.rawQuery(strSQLCmd, straWhereArg);
		int rows_num = 0;
		try {
			rows_num = cursor.getCount();
		} catch(SQLiteException e) {
			e.printStackTrace();
		}
		if(rows_num == 0) {
			cursor.close();
			return null;
		}
		
		cursor.moveToFirst();
		DeviceBoxSSIDData resData = new DeviceBoxSSIDData();
		int count = 0;
		resData.uid = cursor.getInt(count++);
		resData.boxmac = cursor.getLong(count++);
		resData.box_ssid = cursor.getString(count++);
		resData.near_num = cursor.getInt(count++);
		if(resData.near_num < 0 || resData.near_num > 15)
			resData.near_num = 0;
		for(int j=0; j<15; j++) {
			String str_near_ssid_org = cursor.getString(count++);
			if(str_near_ssid_org == null || str_near_ssid_org.equals(""))
				resData.near_ssid[j] = "";
			else {
				try {
					// These are the same ",," and "," formats the list reader uses; any change to
					// the packing must be made in both readers and both writers.
					String[] straNearSub = str_near_ssid_org.split(",,");
					resData.near_ssid[j] = straNearSub[0];
					ArrayList<String> lstBS = resData.near_bssid_list.get(j);
					if(straNearSub.length>1) {
						for(int n=1; n<straNearSub.length; n++) {
							if(straNearSub[n] != null && !straNearSub[n].equals(""))
								lstBS.add(straNearSub[n]);
						}
					}
				} catch(PatternSyntaxException e) {
					resData.near_ssid[j] = str_near_ssid_org;
				}
			}
		}
		resData.near_ssid_updatetime_millisec = cursor.getLong(count++);
		for(int j=0; j<30; j++) {
			String strCell = cursor.getString(count++);
			if(strCell == null || strCell.equals("")) {
				resData.cell_id[j] = "";
				resData.cell_updatetime_millisec[j] = 0;
			}
			else {
				try {
					String[] straCellSub = strCell.split(",");
					resData.cell_id[j] = straCellSub[0];
					if(straCellSub.length>1) {
						try {
							resData.cell_updatetime_millisec[j] = Long.parseLong(straCellSub[1]);
						}catch(NumberFormatException e) { }
					}
				} catch(PatternSyntaxException e) {
					resData.cell_id[j] = strCell;
					resData.cell_updatetime_millisec[j] = 0;
				}
			}
		}
		resData.gps_longitude = cursor.getDouble(count++);
		resData.gps_latitude = cursor.getDouble(count++);
		resData.ba_mdevice = cursor.getBlob(count++);
		cursor.close();
		return resData;
	}

	/**
	 * Writes one box SSID row. A uid of -1 inserts a new row with an automatic uid; any other uid
	 * updates that row, and the update returns 0 if no row has it. Lists are packed into the text
	 * columns in the formats the readers expect.
	 */
	public int writeBoxSSIDData(DeviceBoxSSIDData src) {
		if(src == null)
			return -1;
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
		if(db == null || !db.isOpen())
			return -1;
		
		String strWhere = "uid=?";
		String[] straWhereArg = new String[1];
		straWhereArg[0] = Integer.toString(src.uid);
		
		ContentValues cv = new ContentValues();
		cv.put("boxmac", src.boxmac);
		cv.put("box_ssid", src.box_ssid);
		// An out-of-range count is clamped to 0 both in the stored value and on src itself.
		if(src.near_num < 0 || src.near_num > 15)
			src.near_num = 0;
		cv.put("near_ssid_num", src.near_num);
		String[] straNearFormat = new String[15];
		for(int i=0; i<15; i++) {
			StringBuilder stringBuilder = new StringBuilder();
			// The slot text starts with the SSID, then appends ",," and each non-empty BSSID, so
			// "home" with ["aa", "bb"] is stored as "home,,aa,,bb". A null SSID is appended as the
			// text "null".
			stringBuilder.append(src.near_ssid[i]);
			// near_bssid_list must have an entry at each index from 0 to 14. A null list at a
			// valid index is accepted and simply adds nothing.
			ArrayList<String> lstBS = src.near_bssid_list.get(i);
			if(lstBS != null && !lstBS.isEmpty()) {
				for(String strBS : lstBS) {
					if(strBS != null && !strBS.equals("")) {
						stringBuilder.append(",,");
						stringBuilder.append(strBS);
					}
				}
			}
			straNearFormat[i] = stringBuilder.toString();
		}
		cv.put("near_ssid01", straNearFormat[0]);
		cv.put("near_ssid02", straNearFormat[1]);
		cv.put("near_ssid03", straNearFormat[2]);
		cv.put("near_ssid04", straNearFormat[3]);
		cv.put("near_ssid05", straNearFormat[4]);
		cv.put("near_ssid06", straNearFormat[5]);
		cv.put("near_ssid07", straNearFormat[6]);
		cv.put("near_ssid08", straNearFormat[7]);
		cv.put("near_ssid09", straNearFormat[8]);
		cv.put("near_ssid10", straNearFormat[9]);
		cv.put("near_ssid11", straNearFormat[10]);
		cv.put("near_ssid12", straNearFormat[11]);
		cv.put("near_ssid13", straNearFormat[12]);
		cv.put("near_ssid14", straNearFormat[13]);
		cv.put("near_ssid15", straNearFormat[14]);
		cv.put("near_ssid_updatetime_millisec", src.near_ssid_updatetime_millisec);
		String[] straCellFormat = new String[30];
		for(int i=0; i<30; i++) {
			// A zero update time stores an empty slot and drops the cell ID with it, so an ID
			// without a time reads back as "". Otherwise the ID and time are joined by one comma:
			// "abc" with 1500 gives "abc,1500".
			if(src.cell_updatetime_millisec[i] == 0)
				straCellFormat[i] = "";
			else
				straCellFormat[i] = src.cell_id[i] + "," + Long.toString(src.cell_updatetime_millisec[i]);
		}
		cv.put("cell_id01", straCellFormat[0]);
		cv.put("cell_id02", straCellFormat[1]);
		cv.put("cell_id03", straCellFormat[2]);
		cv.put("cell_id04", straCellFormat[3]);
		cv.put("cell_id05", straCellFormat[4]);
		cv.put("cell_id06", straCellFormat[5]);
		cv.put("cell_id07", straCellFormat[6]);
		cv.put("cell_id08", straCellFormat[7]);
		cv.put("cell_id09", straCellFormat[8]);
		cv.put("cell_id10", straCellFormat[9]);
		cv.put("cell_id11", straCellFormat[10]);
		cv.put("cell_id12", straCellFormat[11]);
		cv.put("cell_id13", straCellFormat[12]);
		cv.put("cell_id14", straCellFormat[13]);
		cv.put("cell_id15", straCellFormat[14]);
		cv.put("cell_id16", straCellFormat[15]);
		cv.put("cell_id17", straCellFormat[16]);
		cv.put("cell_id18", straCellFormat[17]);
		cv.put("cell_id19", straCellFormat[18]);
		cv.put("cell_id20", straCellFormat[19]);
		cv.put("cell_id21", straCellFormat[20]);
		cv.put("cell_id22", straCellFormat[21]);
		cv.put("cell_id23", straCellFormat[22]);
		cv.put("cell_id24", straCellFormat[23]);
		cv.put("cell_id25", straCellFormat[24]);
		cv.put("cell_id26", straCellFormat[25]);
		cv.put("cell_id27", straCellFormat[26]);
		cv.put("cell_id28", straCellFormat[27]);
		cv.put("cell_id29", straCellFormat[28]);
		cv.put("cell_id30", straCellFormat[29]);
		cv.put("gps_longitude", src.gps_longitude);
		cv.put("gps_latitude", src.gps_latitude);
		// ba_mdevice is put only when non-null, so an update keeps the stored blob and an insert
		// leaves the column NULL.
		if(src.ba_mdevice != null)
			cv.put("ba_mdevice", src.ba_mdevice);
		
		// uid -1 marks an insert here. No lookup by boxmac is done, so inserting a box that is
		// already stored adds a second row for it.
		if(src.uid == -1) {
			long long1 = db.insert(TABLE_NAME_BOXSSID, "", cv);
			int intRes = (int)(long1&0x7FFFFFFF);
			return intRes;
		}
		else {
			long long1 = db.update(TABLE_NAME_BOXSSID, cv, strWhere, straWhereArg);
			int intRes = (int)(long1&0x7FFFFFFF);
			return intRes;
		}
	}
	
	/**
	 * Replaces the whole box SSID table with src. Every row is deleted first, then each non-null
	 * element is inserted with uid set to its index plus one. For example, three elements with
	 * src[1] null produce uids 1 and 3 and return 2. A null src returns -1 and deletes nothing.
	 */
	public int overlapBoxSSIDData(DeviceBoxSSIDData[] src) {
		if(src == null)
			return -1;
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
		if(db == null || !db.isOpen())
			return -1;
		
		String strWhere = "";
		String[] straWhereArg = null;
		// An empty where string deletes every row. This runs before the empty-array check, so an
		// empty src still clears the table and then returns 0.
		db.delete(TABLE_NAME_BOXSSID, strWhere, straWhereArg);
		
		if(src.length == 0)
			return 0;
		int count = 0;
		for(int i=0; i<src.length; i++) {
			if(src[i] == null)
				continue;
			
			// Setting uid explicitly ties each row to its array position, and null elements leave
			// gaps in the uids rather than shifting later rows down.
			long long_uid = i+1;	//要從1開始
			ContentValues cv = new ContentValues();
			cv.put("uid", long_uid);
			cv.put("boxmac", src[i].boxmac);
			cv.put("box_ssid", src[i].box_ssid);
			if(src[i].near_num < 0 || src[i].near_num > 15)
				src[i].near_num = 0;
			cv.put("near_ssid_num", src[i].near_num);
			String[] straNearFormat = new String[15];
			for(int j=0; j<15; j++) {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(src[i].near_ssid[j]);
				ArrayList<String> lstBS = src[i].near_bssid_list.get(j);
				if(lstBS != null && !lstBS.isEmpty()) {
					for(String strBS : lstBS) {
						if(strBS != null && !strBS.equals("")) {
							stringBuilder.append(",,");
							stringBuilder.append(strBS);
						}
					}
				}
				straNearFormat[j] = stringBuilder.toString();
			}
			cv.put("near_ssid01", straNearFormat[0]);
			cv.put("near_ssid02", straNearFormat[1]);
			cv.put("near_ssid03", straNearFormat[2]);
			cv.put("near_ssid04", straNearFormat[3]);
			cv.put("near_ssid05", straNearFormat[4]);
			cv.put("near_ssid06", straNearFormat[5]);
			cv.put("near_ssid07", straNearFormat[6]);
			cv.put("near_ssid08", straNearFormat[7]);
			cv.put("near_ssid09", straNearFormat[8]);
			cv.put("near_ssid10", straNearFormat[9]);
			cv.put("near_ssid11", straNearFormat[10]);
			cv.put("near_ssid12", straNearFormat[11]);
			cv.put("near_ssid13", straNearFormat[12]);
			cv.put("near_ssid14", straNearFormat[13]);
			cv.put("near_ssid15", straNearFormat[14]);
			cv.put("near_ssid_updatetime_millisec", src[i].near_ssid_updatetime_millisec);
			String[] straCellFormat = new String[30];
			for(int j=0; j<30; j++) {
				if(src[i].cell_updatetime_millisec[j] == 0)
					straCellFormat[j] = "";
				else
					straCellFormat[j] = src[i].cell_id[j] + "," + Long.toString(src[i].cell_updatetime_millisec[j]);
			}
			cv.put("cell_id01", straCellFormat[0]);
			cv.put("cell_id02", straCellFormat[1]);
			cv.put("cell_id03", straCellFormat[2]);
			cv.put("cell_id04", straCellFormat[3]);
			cv.put("cell_id05", straCellFormat[4]);
			cv.put("cell_id06", straCellFormat[5]);
			cv.put("cell_id07", straCellFormat[6]);
			cv.put("cell_id08", straCellFormat[7]);
			cv.put("cell_id09", straCellFormat[8]);
			cv.put("cell_id10", straCellFormat[9]);
			cv.put("cell_id11", straCellFormat[10]);
			cv.put("cell_id12", straCellFormat[11]);
			cv.put("cell_id13", straCellFormat[12]);
			cv.put("cell_id14", straCellFormat[13]);
			cv.put("cell_id15", straCellFormat[14]);
			cv.put("cell_id16", straCellFormat[15]);
			cv.put("cell_id17", straCellFormat[16]);
			cv.put("cell_id18", straCellFormat[17]);
			cv.put("cell_id19", straCellFormat[18]);
			cv.put("cell_id20", straCellFormat[19]);
			cv.put("cell_id21", straCellFormat[20]);
			cv.put("cell_id22", straCellFormat[21]);
			cv.put("cell_id23", straCellFormat[22]);
			cv.put("cell_id24", straCellFormat[23]);
			cv.put("cell_id25", straCellFormat[24]);
			cv.put("cell_id26", straCellFormat[25]);
			cv.put("cell_id27", straCellFormat[26]);
			cv.put("cell_id28", straCellFormat[27]);
			cv.put("cell_id29", straCellFormat[28]);
			cv.put("cell_id30", straCellFormat[29]);
			cv.put("gps_longitude", src[i].gps_longitude);
			cv.put("gps_latitude", src[i].gps_latitude);
			if(src[i].ba_mdevice != null)
				cv.put("ba_mdevice", src[i].ba_mdevice);
			
			long long1 = db.insert(TABLE_NAME_BOXSSID, "", cv);
			// Only inserts that return a positive row id are counted, so failed inserts make the
			// result smaller than the number of non-null elements.
			if(long1 > 0)
				count++;
		}
		
		return count;
	}
	
	/**
	 * Returns the uid of the camera row with this cam_id, or -1 when cam_id is 0, the camera is
	 * not stored, or the database is unavailable.
	 */
	public int isAvailCamExist(long in_cam_id) {
		if(in_cam_id == 0)
			return -1;
		
		SQLiteDatabase db;
		try {
			db = this.getReadableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
		if(db == null || !db.isOpen())
			return -1;
		
		String strSQLCmd = " SELECT uid " +
							" FROM " + TABLE_NAME_AVAILCAMERA + 
							" WHERE cam_id = ?";
		Cursor cursor = db.rawQuery(strSQLCmd, new String[] { Long.toString(in_cam_id) });
		int rows_num = 0;
		try {
			rows_num = cursor.getCount();
		} catch(IllegalStateException e) {
			e.printStackTrace();
		}
		if(rows_num == 0) {
			cursor.close();
			return -1;
		}
		
		cursor.moveToFirst();
		int intDataUID = cursor.getInt(0);
		cursor.close();
		return intDataUID;
	}

	/**
	 * Reads the camera row for in_cam_id and returns null when none exists. A NULL camhi_uid, as
	 * left in rows inserted without one, comes back as "".
	 */
	public DeviceAvailCamData getAvailCamData(long in_cam_id) {
		SQLiteDatabase db;
		try {
			db = this.getReadableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		if(db == null || !db.isOpen())
			return null;
		
		String strSQLCmd = " SELECT uid,cam_id,camhi_uid,company_id " +
							" FROM " + TABLE_NAME_AVAILCAMERA + 
							" WHERE cam_id = ?";
		Cursor cursor = db.rawQuery(strSQLCmd, new String[] { Long.toString(in_cam_id) });
		int rows_num = 0;
		try {
			rows_num = cursor.getCount();
		} catch(SQLiteException e) {
			e.printStackTrace();
		} catch(IllegalStateException e) {
			e.printStackTrace();
		}
		if(rows_num == 0) {
			cursor.close();
			return null;
		}
		
		cursor.moveToFirst();
		DeviceAvailCamData resData = new DeviceAvailCamData();
		int count = 0;
		resData.uid = cursor.getInt(count++);
		resData.cam_id = cursor.getLong(count++);
		resData.camhi_uid = cursor.getString(count++);
		if(resData.camhi_uid == null)
			resData.camhi_uid = "";
		resData.company_id = cursor.getInt(count++);
		cursor.close();
		return resData;
	}
	
	/**
	 * Looks a camera up by camhi_uid instead of cam_id. That column is not unique, so only the
	 * first matching row is returned.
	 */
	public DeviceAvailCamData getAvailCamData_fromCamHiID(String in_camhi_uid) {
		SQLiteDatabase db;
		try {
			db = this.getReadableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		if(db == null || !db.isOpen())
			return null;
		
		String strSQLCmd = " SELECT uid,cam_id,camhi_uid,company_id " +
							" FROM " + TABLE_NAME_AVAILCAMERA + 
							" WHERE camhi_uid = ?";
		Cursor cursor = db.rawQuery(strSQLCmd, new String[] { in_camhi_uid });
		int rows_num = 0;
		try {
			rows_num = cursor.getCount();
		} catch(SQLiteException e) {
			e.printStackTrace();
		} catch(IllegalStateException e) {
			e.printStackTrace();
		}
		if(rows_num == 0) {
			cursor.close();
			return null;
		}
		
		cursor.moveToFirst();
		DeviceAvailCamData resData = new DeviceAvailCamData();
		int count = 0;
		resData.uid = cursor.getInt(count++);
		resData.cam_id = cursor.getLong(count++);
		resData.camhi_uid = cursor.getString(count++);
		if(resData.camhi_uid == null)
			resData.camhi_uid = "";
		resData.company_id = cursor.getInt(count++);
		cursor.close();
		return resData;
	}

	/**
	 * Adds a camera or extends an existing one. A new cam_id is inserted along with whichever of
	 * camhi_uid and company_id were given. An existing camera is updated only when at least one of
	 * them is given, and only those columns change; for example, (7, "", 3) on a stored camera 7
	 * sets company_id to 3 and keeps its camhi_uid. Returns -1 for a cam_id of 0, no database, or
	 * an existing camera with nothing new to write.
	 */
	public int writeAvailCamData(long in_cam_id, String in_camhi_uid, int in_company_id) {
		if(in_cam_id == 0)
			return -1;
		
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
			return -1;
		}
		if(db == null || !db.isOpen())
			return -1;

		boolean isExtend = false;
		ContentValues cv = new ContentValues();
		cv.put("cam_id", in_cam_id);
		if(in_camhi_uid != null && !in_camhi_uid.equals("")) {
			isExtend = true;
			cv.put("camhi_uid", in_camhi_uid);
		}
		if(in_company_id != 0) {
			isExtend = true;
			cv.put("company_id", in_company_id);	//不直接覆寫原有的資料，要寫入新資料時再更動
		}
		int intRes = -1;
		int uid = this.isAvailCamExist(in_cam_id);
		if(uid == -1) {
			long long1 = db.insert(TABLE_NAME_AVAILCAMERA, "", cv);
			intRes = (int)(long1&0x7FFFFFFF);
		}
		else if(isExtend) {
			String strWhereCmd = "uid=?";
			String[] straWhereArg = new String[1];
			straWhereArg[0] = Integer.toString(uid);
			long long1 = db.update(TABLE_NAME_AVAILCAMERA, cv, strWhereCmd, straWhereArg);
			intRes = (int)(long1&0x7FFFFFFF);
		}
		// The handle is closed on every path after the open check, including when nothing was
		// written; later calls obtain it again from the helper.
		db.close();
		return intRes;
	}
	
	/**
	 * Registers a camera id alone. For a cam_id already stored this writes nothing and returns -1,
	 * because neither optional field is given.
	 */
	public int writeAvailCamData(long in_cam_id) {
		return this.writeAvailCamData(in_cam_id, "", 0);
	}
}
