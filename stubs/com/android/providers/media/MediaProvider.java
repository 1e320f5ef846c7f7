// Stand-in for Android's media store (the provider of the authority "media"), which is not rebuilt
// here: the older media store that saveringtone was written for, keeping its rows in memory, with
// only what saveringtone and RingtoneManager call of it. Register it with
// Robolectric.setupContentProvider(MediaProvider.class, "media").
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.Map;

public class MediaProvider extends ContentProvider {

	public final Map<Long, ContentValues> rows = new LinkedHashMap<Long, ContentValues>();
	long lastid = 0;

	@Override
	public boolean onCreate(){
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values){
		lastid++;
		rows.put(lastid, new ContentValues(values));
		return ContentUris.withAppendedId(uri, lastid);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs){
		int size = rows.size();
		// The selection is ignored here: any row whose data path equals the first argument is
		// removed, unlike the real provider.
		rows.values().removeIf(row -> selectionArgs[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
		return size - rows.size();
	}

	@Override
	public String getType(Uri uri){
		ContentValues row = rows.get(ContentUris.parseId(uri));
		return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder){
		// Always null, where the real provider returns a cursor.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs){
		// Changes nothing and reports zero rows, unlike the real provider.
		return 0;
	}
}
