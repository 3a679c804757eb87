/*
 * Stores records of hidden photos, videos and audio files in a SQLite database named gallerylock,
 * with one table per media kind and the same five columns in each. Each insert method writes one
 * row into its table. Each select method returns the rows whose dname equals the given value,
 * newest first. All access goes through the helper's getWritableDatabase and getReadableDatabase,
 * so the tables are created on first use.
 */
package com.misavio.photolock;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GalleryDatabase extends SQLiteOpenHelper {
	public GalleryDatabase(Context context){
		// Version 1; raising this number makes onUpgrade run on existing installs.
		super(context,"gallerylock", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table photo(_id integer primary key autoincrement," +
				"imagename text,dname text,src text,dest text)");
		db.execSQL("create table video(_id integer primary key autoincrement," +
				"imagename text,dname text,src text,dest text)");
		db.execSQL("create table audio(_id integer primary key autoincrement," +
				"imagename text,dname text,src text,dest text)");
	}

	/**
	 * An upgrade therefore loses every stored row in all three tables, whatever the old and new
	 * version numbers are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The three tables are dropped before they are created again.
		db.execSQL("DROP TABLE IF EXISTS " + "photo");
		db.execSQL("DROP TABLE IF EXISTS " + "video");
		db.execSQL("DROP TABLE IF EXISTS " + "audio");
		db.execSQL("create table photo(_id integer primary key autoincrement," +
				"imagename text,dname text,src text,dest text)");
		db.execSQL("create table video(_id integer primary key autoincrement," +
				"imagename text,dname text,src text,dest text)");
		db.execSQL("create table audio(_id integer primary key autoincrement," +
				"imagename text,dname text,src text,dest text)");
	}
	
	/**
	 * Insert into photo; insertVideo and insertAudio do the same for video and audio.
	 */
	public void insertPhoto(String imagename,String dname,String src,String dest)
	{
		SQLiteDatabase sd=getWritableDatabase();
		// Values are bound as parameters, not spliced into the SQL. String.valueOf turns a null
		// argument into the text "null", so no column is ever SQL NULL.
		sd.execSQL("insert into photo (imagename,dname,src,dest)" +
				"values(?,?,?,?)", new Object[]{String.valueOf(imagename),String.valueOf(dname),String.valueOf(src),String.valueOf(dest)});
	}
	public void insertVideo(String imagename,String dname,String src,String dest)
	{
		SQLiteDatabase sd=getWritableDatabase();
		sd.execSQL("insert into video (imagename,dname,src,dest)" +
				"values(?,?,?,?)", new Object[]{String.valueOf(imagename),String.valueOf(dname),String.valueOf(src),String.valueOf(dest)});
	}
	public void insertAudio(String imagename,String dname,String src,String dest)
	{
		SQLiteDatabase sd=getWritableDatabase();
		sd.execSQL("insert into audio (imagename,dname,src,dest)" +
				"values(?,?,?,?)", new Object[]{String.valueOf(imagename),String.valueOf(dname),String.valueOf(src),String.valueOf(dest)});
	}
	/**
	 * The returned cursor is already on the first row, the newest one when a name was hidden
	 * more than once, or after the last row if nothing matched; the caller must close it.
	 */
	public Cursor selectPhoto(String dname)
	{
		String sql="select * from photo where dname=? order by _id desc";
		SQLiteDatabase sd=getReadableDatabase();
		// The argument goes through String.valueOf as on insert, so passing null matches rows that
		// were inserted with a null dname.
		Cursor cr=sd.rawQuery(sql, new String[]{String.valueOf(dname)});
		cr.moveToFirst();
		return cr;
	}
	/**
	 * Same query and cursor positioning as selectPhoto, run against the video table; the caller
	 * closes the cursor.
	 */
	public Cursor selectVideo(String dname)
	{
		String sql="select * from video where dname=? order by _id desc";
		SQLiteDatabase sd=getReadableDatabase();
		Cursor cr=sd.rawQuery(sql, new String[]{String.valueOf(dname)});
		cr.moveToFirst();
		return cr;
	}
	public Cursor selectAudio(String dname)
	{
		String sql="select * from audio where dname=? order by _id desc";
		SQLiteDatabase sd=getReadableDatabase();
		Cursor cr=sd.rawQuery(sql, new String[]{String.valueOf(dname)});
		cr.moveToFirst();
		return cr;
	}
}
