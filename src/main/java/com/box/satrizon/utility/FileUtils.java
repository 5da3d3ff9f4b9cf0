/*
 * Turns a Uri into a file path. A "file" Uri gives its path directly. A document Uri's ID is
 * either mapped straight to a path or turned into a content Uri, with a selection where needed.
 * Content Uris are then resolved by reading the "_data" column through the content resolver. Every
 * failure in getPath ends in "", and exceptions are logged through LogCollect. closeQuietly closes
 * a stream and only prints a close error.
 */
package com.box.satrizon.utility;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.IOException;

/**
 * FileUtils
 * 檔案路徑相關 function
 */
public class FileUtils {
	public static final String TAG = "FileUtils";

	/***
	 * 由 Uri (file / content / 文件選擇器) 取得檔案路徑
	 * @param context
	 * @param uri
	 * @return 檔案路徑, 無法取得時為 ""
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null)
			return "";
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();

		Uri uriQuery = uri;
		String strSelection = null;
		String[] straArgs = null;
		try {
			if (DocumentsContract.isDocumentUri(context, uri)) {
				// Document IDs look like "type:rest", and the limit of 2 keeps later colons in the
				// rest. For example, "primary:DCIM/a:b.jpg" splits into "primary" and
				// "DCIM/a:b.jpg", which resolves to <external storage>/DCIM/a:b.jpg.
				String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
				String strAuthority = uri.getAuthority();
				if ("com.android.externalstorage.documents".equals(strAuthority)) {
					// Only the primary volume is resolved here; an ID on any other volume, or one
					// with no colon, returns "".
					if ("primary".equalsIgnoreCase(split[0]) && split.length > 1)
						return Environment.getExternalStorageDirectory() + "/" + split[1];
					return "";
				} else if ("com.android.providers.downloads.documents".equals(strAuthority)) {
					if ("raw".equals(split[0]) && split.length > 1)
						return split[1];
					// Any ID other than "raw:" must be a numeric row ID. A non-numeric ID throws
					// NumberFormatException from Long.parseLong, which the catch below turns into
					// "".
					uriQuery = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[0]));
				} else if ("com.android.providers.media.documents".equals(strAuthority) && split.length > 1) {
					if ("image".equals(split[0]))
						uriQuery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					else if ("video".equals(split[0]))
						uriQuery = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					else if ("audio".equals(split[0]))
						uriQuery = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					else
						return "";
					// The media table Uri selects every row, so the row ID after the colon narrows
					// the query to one item.
					strSelection = "_id=?";
					straArgs = new String[] { split[1] };
				} else {
					return "";
				}
			} else if (!"content".equalsIgnoreCase(uri.getScheme())) {
				return "";
			}

			String strPath = "";
			// For a plain content Uri, and for the downloads case, the selection and its arguments
			// stay null.
			Cursor cursor = context.getContentResolver().query(uriQuery, new String[] { "_data" }, strSelection, straArgs, null);
			if (cursor != null) {
				// When there is no row, or the column is null, strPath stays "".
				if (cursor.moveToFirst() && !cursor.isNull(0))
					strPath = cursor.getString(0);
				cursor.close();
			}
			return strPath;
		} catch (Exception e) {
			LogCollect.e(TAG, "getPath " + e.toString());
			return "";
		}
	}

	/***
	 * 關閉檔案或串流; null 時不做事, 關閉失敗只記錄
	 * @param closeable
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
