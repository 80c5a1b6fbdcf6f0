package com.sylevo.android.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylevo.android.Sylevo;
import com.sylevo.vo.UploadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload queue, one row per task keyed by its remote key, kept in an SQLite database of the
 * application so that tasks outlast a restart. All methods are static and synchronized, because
 * the UI thread and the upload threads both use it. The fields of UploadInfo's parcel are kept,
 * and prepared; hidden (checked in this session) is not, so a task read back
 * is checked with the server before it is finished.
 */
public final class UploadDao {

	private static final String TABLE = "upload";

	private static DbHelper helper;

	private static final class DbHelper extends SQLiteOpenHelper {
		final Context context;

		DbHelper(Context context) {
			super(context, "upload.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (remote_key TEXT PRIMARY KEY, remote_path TEXT,"
					+ " title TEXT, local_path TEXT, display_name TEXT, thumb_path TEXT,"
					+ " retry_count INTEGER, thumb_url TEXT, upload_host TEXT, checksum TEXT,"
					+ " file_path TEXT, encoded_name TEXT, extension TEXT, total_size INTEGER,"
					+ " mime_type TEXT, server_response TEXT, extra_info TEXT, upload_key TEXT,"
					+ " uploaded_size INTEGER, start_time INTEGER, status INTEGER,"
					+ " create_time INTEGER, last_active_time INTEGER, resume_offset INTEGER,"
					+ " progress INTEGER, priority INTEGER, canceled INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static SQLiteDatabase db() {
		if (helper == null || helper.context != Sylevo.appContext) {
			helper = new DbHelper(Sylevo.appContext);
		}
		return helper.getWritableDatabase();
	}

	private static ContentValues toValues(UploadInfo info) {
		ContentValues v = new ContentValues();
		v.put("remote_key", info.getRemoteKey());
		v.put("remote_path", info.getTitle());
		v.put("title", info.getDescription());
		v.put("local_path", info.getCategoryId());
		v.put("display_name", info.getCategoryName());
		v.put("thumb_path", info.getUserId());
		v.put("retry_count", info.getRetryCount());
		v.put("thumb_url", info.getThumbUrl());
		v.put("upload_host", info.getUploadHost());
		v.put("checksum", info.getChecksum());
		v.put("file_path", info.getFilePath());
		v.put("encoded_name", info.getEncodedName());
		v.put("extension", info.getExtension());
		v.put("total_size", info.getTotalSize());
		v.put("mime_type", info.getUploadToken());
		v.put("server_response", info.getServerUri());
		v.put("extra_info", info.getServerAddress());
		v.put("upload_key", info.getUploadKey());
		v.put("uploaded_size", info.getUploadedSize());
		v.put("start_time", info.getStartTime());
		v.put("status", info.getStatus());
		v.put("create_time", info.getCreateTime());
		v.put("last_active_time", info.getLastActiveTime());
		v.put("resume_offset", info.getResumeOffset());
		v.put("progress", info.getProgress());
		v.put("priority", info.getFailureCode());
		v.put("canceled", info.isPrepared() ? 1 : 0);
		return v;
	}

	/**
	 * A new object in UploadInfoCreator's order: the description after the title, the name and
	 * extension after the file path, and the status while no listener is set.
	 */
	private static UploadInfo fromCursor(Cursor c) {
		UploadInfo info = new UploadInfo();
		info.setRemoteKey(c.getString(c.getColumnIndexOrThrow("remote_key")));
		info.setTitle(c.getString(c.getColumnIndexOrThrow("remote_path")));
		info.setDescription(c.getString(c.getColumnIndexOrThrow("title")));
		info.setCategoryId(c.getString(c.getColumnIndexOrThrow("local_path")));
		info.setCategoryName(c.getString(c.getColumnIndexOrThrow("display_name")));
		info.setUserId(c.getString(c.getColumnIndexOrThrow("thumb_path")));
		info.setRetryCount(c.getInt(c.getColumnIndexOrThrow("retry_count")));
		info.setThumbUrl(c.getString(c.getColumnIndexOrThrow("thumb_url")));
		info.setUploadHost(c.getString(c.getColumnIndexOrThrow("upload_host")));
		info.setChecksum(c.getString(c.getColumnIndexOrThrow("checksum")));
		info.setFilePath(c.getString(c.getColumnIndexOrThrow("file_path")));
		info.setEncodedName(c.getString(c.getColumnIndexOrThrow("encoded_name")));
		info.setExtension(c.getString(c.getColumnIndexOrThrow("extension")));
		info.setTotalSize(c.getLong(c.getColumnIndexOrThrow("total_size")));
		info.setUploadToken(c.getString(c.getColumnIndexOrThrow("mime_type")));
		info.setServerUri(c.getString(c.getColumnIndexOrThrow("server_response")));
		info.setServerAddress(c.getString(c.getColumnIndexOrThrow("extra_info")));
		info.setUploadKey(c.getString(c.getColumnIndexOrThrow("upload_key")));
		info.updateUploadedSize(c.getLong(c.getColumnIndexOrThrow("uploaded_size")));
		info.setStartTime(c.getLong(c.getColumnIndexOrThrow("start_time")));
		info.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
		info.setCreateTime(c.getLong(c.getColumnIndexOrThrow("create_time")));
		info.setLastActiveTime(c.getLong(c.getColumnIndexOrThrow("last_active_time")));
		info.setResumeOffset(c.getLong(c.getColumnIndexOrThrow("resume_offset")));
		info.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
		info.setFailureCode(c.getInt(c.getColumnIndexOrThrow("priority")));
		info.setPrepared(c.getInt(c.getColumnIndexOrThrow("canceled")) != 0);
		return info;
	}

	/**
	 * True when the record was stored; a record with the same remote key is not replaced.
	 */
	public static synchronized boolean insert(UploadInfo info) {
		return db().insert(TABLE, null, toValues(info)) != -1;
	}

	/**
	 * Saves every field of an existing record. A record already deleted is not written again.
	 */
	public static synchronized boolean update(UploadInfo info) {
		return db().update(TABLE, toValues(info), "remote_key = ?",
				new String[] { info.getRemoteKey() }) > 0;
	}

	/**
	 * The newest stored record for this file, as a new object, or null.
	 */
	public static synchronized UploadInfo findByPath(String filePath) {
		Cursor c = db().query(TABLE, null, "file_path = ?", new String[] { filePath },
				null, null, "create_time DESC", "1");
		try {
			return c.moveToFirst() ? fromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	public static synchronized void deleteById(String remoteKey) {
		db().delete(TABLE, "remote_key = ?", new String[] { remoteKey });
	}

	public static void remove(String remoteKey) {
		deleteById(remoteKey);
	}

	/**
	 * Every record, newest first.
	 */
	public static synchronized List getAll() {
		List list = new ArrayList();
		Cursor c = db().query(TABLE, null, null, null, null, null, "create_time DESC");
		try {
			while (c.moveToNext()) {
				list.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
