/*
 * Checks that onUpgrade leaves the tables empty and usable. An audio row inserted before the
 * upgrade is gone afterwards, and a row written straight into video can then be read back through
 * selectVideo.
 */
package com.misavio.photolock;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The database that remembers where each hidden file came from.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryDatabaseTest {

	@Test
	public void anUpgradeMakesTheThreeTablesAnew() {
		GalleryDatabase db = new GalleryDatabase(Phone.context());
		db.insertAudio("a.mp3", "a.alk", "/Music/a.mp3", "/data/.Lock/audio");
		SQLiteDatabase sd = db.getWritableDatabase();

		db.onUpgrade(sd, 1, 2);
		assertEquals(0, db.selectAudio("a.alk").getCount());
		sd.execSQL("insert into video (dname) values ('a.vlk')");
		assertEquals(1, db.selectVideo("a.vlk").getCount());
	}
}
