/*
 * Process-wide singleton that stores a CourseDetail's video URL, title and image in the catalogue
 * table. Each method wraps its work in a BaseDBUtil open/close pair and locks on the shared
 * handle. Errors are swallowed, so callers get an empty list or no change instead of an exception.
 */
package com.zalnelin.baicaogarden.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalnelin.baicaogarden.model.CourseDetail;

import java.util.ArrayList;
import java.util.List;

public class CatalogueDBUtil extends BaseDBUtil implements CatalogueDBConstant {
	private static CatalogueDBUtil catalogueDBUtil;
	protected CatalogueDBUtil(Context ctx) {
			super(ctx);
	}

	public synchronized static CatalogueDBUtil getInstance(Context context) {
		if (catalogueDBUtil == null) {
			// Only the first caller's context is used; later contexts are ignored.
			catalogueDBUtil = new CatalogueDBUtil(context);
		}
		return catalogueDBUtil;
	}

	/**
	 * 保存草稿
	 * @param draftModel
	 */
	public void saveDraftModel(CourseDetail draftModel) {
		try {
			openWriteableDB();
			synchronized (writableDatabase) {
				ContentValues  values = parseValues(draftModel);
				// A second save of the same video_url breaks the primary key.
				// SQLiteDatabase.insert then returns -1 instead of throwing, and the row is not
				// added.
				writableDatabase.insert(TABLE_PIC_TOPIC, null, values);
			}
		} catch (Exception e) {
		} finally {
			closeWriteableDB();
		}


	}

	/**
	 * 查询所有图册草稿
	 */
	public List<CourseDetail> queryDraftModel() {
		List<CourseDetail> draftList = new ArrayList<>();
		try {
			// Goes through the shared counter, so if a write is already open the reused handle
			// stays writable.
			openReadableDB();
			synchronized (writableDatabase) {
				Cursor cur = writableDatabase.query(TABLE_PIC_TOPIC, null, null, null, null, null, null);
				if (cur != null) {
					while (cur.moveToNext()) {
						CourseDetail topicDraftModel = new CourseDetail();
						topicDraftModel.video_title = cur.getString(cur.getColumnIndex(COLUMN_TITLE));
						// The url column, which is the table's key, fills video_url.
						topicDraftModel.video_url = cur.getString(cur.getColumnIndex(COLUMN_ID));
						topicDraftModel.video_img= cur.getString(cur.getColumnIndex(COLUMN_IMG));
						draftList.add(topicDraftModel);
					}
					cur.close();
				}

			}
		} catch (Exception e) {
		} finally {
			// closeWriteableDB also balances openReadableDB, since both use one counter.
			closeWriteableDB();
		}
		return draftList;
	}

	private ContentValues parseValues(CourseDetail draftModel) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, draftModel.video_url);
		values.put(COLUMN_TITLE, draftModel.video_title);
		values.put(COLUMN_IMG, draftModel.video_img);
		return values;
	}

	public void deleteDraftModel(CourseDetail draftModel) {

		try {
			openWriteableDB();
			synchronized (writableDatabase) {
				writableDatabase.beginTransaction();
				// Deletes by the URL key, so at most one row is removed.
				writableDatabase.delete(TABLE_PIC_TOPIC, COLUMN_ID + "=?", new String[]{draftModel.video_url});
				writableDatabase.setTransactionSuccessful();
			}
		} catch (Exception e) {
		} finally {
			writableDatabase.endTransaction();
			closeWriteableDB();
		}
	}
}
