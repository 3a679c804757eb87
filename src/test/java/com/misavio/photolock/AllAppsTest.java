/*
 * Checks the app list opened from Navigate. Only launchable apps are listed, sorted by label and
 * including this app's own entry. The two apps ticked by tickTwo are then backed up as copies of
 * their APK files into Backup_APK, which returns to Navigate. They are also shared together in one
 * ACTION_SEND_MULTIPLE intent carrying store links and the APK files, and uninstalled through one
 * ACTION_DELETE intent each.
 */
package com.misavio.photolock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lock.audio.video.files.R;

/**
 * The launchable apps, ticked for backup, share or uninstall.
 */
@RunWith(RobolectricTestRunner.class)
public class AllAppsTest {

	private AllApps screen;
	private File alpha, beta;

	/** Opens the screen from Navigate with two apps installed beside a service, and ticks both. */
	private void tickTwo() throws Exception {
		// The APK file of each installed app is returned and kept for comparison; the false flag
		// installs an app with no launcher entry, which must not be listed.
		alpha = Phone.install("com.example.alpha", "Alpha", true);
		beta = Phone.install("com.example.beta", "Beta", true);
		Phone.install("com.example.service", "Service", false);
		screen = (AllApps) Phone.open(R.id.all_apps);
		final ListView list = (ListView) screen.findViewById(R.id.GridView01);
		// The list fills asynchronously, so the test waits until rows exist before reading them.
		Phone.waitFor(() -> list.getChildCount() > 0);

		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			labels.add(((TextView) list.getChildAt(i).findViewById(R.id.appname)).getText().toString());
		}
		assertEquals(Arrays.asList("Alpha", "Beta", "Photo Lock"), labels);
		// Rows 0 and 1 are Alpha and Beta; clicking their check boxes ticks both.
		list.getChildAt(0).findViewById(R.id.cb1).performClick();
		list.getChildAt(1).findViewById(R.id.cb1).performClick();
	}

	@Test
	public void backupCopiesTheTickedApksAndGoesBackToNavigate() throws Exception {
		tickTwo();
		screen.findViewById(R.id.backup).performClick();

		File folder = new File(Environment.getExternalStorageDirectory(), "Backup_APK");
		// The backup copies the files in the background; the test waits until the toast names
		// Beta.apk before it compares bytes.
		Phone.waitFor(() -> ("Backup to :" + folder + "/Beta.apk").equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(Files.readAllBytes(alpha.toPath()), Files.readAllBytes(new File(folder, "Alpha.apk").toPath()));
		assertArrayEquals(Files.readAllBytes(beta.toPath()), Files.readAllBytes(new File(folder, "Beta.apk").toPath()));
		assertEquals("Backup to :" + folder + "/Beta.apk", ShadowToast.getTextOfLatestToast());
		assertEquals(Navigate.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTickedAreSharedTogetherAndUninstalledOneByOne() throws Exception {
		tickTwo();

		screen.findViewById(R.id.share).performClick();
		Intent send = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Alpha: http://play.google.com/store/apps/details?id=com.example.alpha"));
		assertTrue(text.contains("Beta: http://play.google.com/store/apps/details?id=com.example.beta"));
		assertEquals(Arrays.asList(Uri.fromFile(alpha), Uri.fromFile(beta)),
				send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		screen.findViewById(R.id.uninstall).performClick();
		List<String> uninstalled = new ArrayList<String>();
		// Every ACTION_DELETE intent started is collected, then sorted so the check does not
		// depend on the order in which they were started.
		for (Intent delete; (delete = shadowOf(screen).getNextStartedActivity()) != null;) {
			assertEquals(Intent.ACTION_DELETE, delete.getAction());
			uninstalled.add(delete.getDataString());
		}
		Collections.sort(uninstalled);
		assertEquals(Arrays.asList("package:com.example.alpha", "package:com.example.beta"), uninstalled);
	}
}
