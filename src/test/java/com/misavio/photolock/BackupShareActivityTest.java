/*
 * Drives the backup-and-share screen as its user would. open installs five packages, deletes one
 * APK, reaches the screen through Navigate's button and waits for rows to appear. The row helpers
 * read what each row shows. menu picks an options item by its shown title. choose taps a row,
 * checks that its dialog lists the options array, and picks an entry. A row counts as selected
 * when its background colour is pressed_color. The tests then check the toasts, started intents,
 * clipboard and files that follow.
 */
package com.misavio.photolock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lock.audio.video.files.R;

/**
 * The user apps with size and backup state, selected for backup and share from the menu, and
 * each one's options dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupShareActivityTest {

	/**
	 * Set by open, which each test calls first; every helper below reads these fields.
	 */
	private BackupShareActivity screen;
	private ListView list;
	/**
	 * The APK files that Phone.install wrote for the two packages expected in the list, used to
	 * compare sizes, backup bytes and share URIs.
	 */
	private File alpha, beta;

	/** Opens the screen from Navigate with two user apps installed beside ones it leaves out. */
	private void open() throws Exception {
		alpha = Phone.install("com.example.alpha", "Alpha", true);
		beta = Phone.install("com.example.beta", "Beta", false);
		// The list must hold only Alpha, Beta and Photo Lock. So this com.google package, the next
		// one labelled with Android, and the one whose APK is deleted are the cases the screen
		// leaves out; Beta is listed though it is not launchable.
		Phone.install("com.google.example", "Maps", true);
		Phone.install("com.example.helper", "Android Helper", true);
		File gone = Phone.install("com.example.gone", "Gone", true);
		gone.delete();
		screen = (BackupShareActivity) Phone.open(R.id.backup_share);
		list = screen.getListView();
		// Rows fill in after the app's own work, so waitFor idles the main looper until the list
		// has a child.
		Phone.waitFor(() -> list.getChildCount() > 0);
	}

	private View row(int position) {
		return list.getChildAt(position);
	}

	private String text(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	private int colour(int position) {
		return ((ColorDrawable) row(position).getBackground()).getColor();
	}

	private File backupOf(String label) {
		// APK_FOLDER is read by reflection, so renaming that field breaks this helper; backups are
		// named by label, so Alpha becomes Alpha.apk.
		return new File((String) ReflectionHelpers.getStaticField(BackupShareActivity.class, "APK_FOLDER"),
				label + ".apk");
	}

	/** Picks the menu item of that title as the user does, from the options menu the screen made. */
	private void menu(int title) {
		Menu options = shadowOf(screen).getOptionsMenu();
		for (int i = 0; i < options.size(); i++) {
			// Matches the shown title rather than an item id, so the lookup follows the string
			// resource; the first match wins.
			if (options.getItem(i).getTitle().toString().equals(screen.getString(title))) {
				options.performIdentifierAction(options.getItem(i).getItemId(), 0);
				return;
			}
		}
		throw new AssertionError("no such menu item");
	}

	private boolean selected(int position) {
		// colour casts the background to ColorDrawable, so a row with any other background throws
		// here instead of reading as unselected.
		return colour(position) == screen.getResources().getColor(R.color.pressed_color);
	}

	/** Taps the row and picks an entry of its options dialog. */
	private void choose(int position, int option) {
		shadowOf(list).performItemClick(position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fixes the dialog's entries to the options array in order, so the option indexes the
		// tests pass refer to those entries.
		assertEquals(Arrays.asList(screen.getResources().getStringArray(R.array.options)),
				Arrays.asList(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(option);
	}

	@Test
	public void listsUserAppsWithSizeAndBacksUpTheSelected() throws Exception {
		open();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			labels.add(text(i, R.id.name));
		}
		// The order itself is asserted, so the screen's sort order is part of what this test pins
		// down.
		assertEquals(Arrays.asList("Alpha", "Beta", "Photo Lock"), labels);
		// The description is the APK's byte length passed through Formatter.formatFileSize; "APK
		// of com.example.alpha" is 24 bytes, shown as a small size string.
		assertEquals(Formatter.formatFileSize(screen, alpha.length()), text(0, R.id.description));
		// No backup exists yet, so the path line stays hidden.
		assertEquals(View.GONE, row(0).findViewById(R.id.on_sdcard).getVisibility());

		menu(R.string.backup);
		// Backup with nothing selected only toasts no_selection and writes nothing.
		assertEquals(screen.getString(R.string.no_selection), ShadowToast.getTextOfLatestToast());

		// Tapping the icon toggles selection, while tapping the row opens the options dialog (see
		// choose).
		row(0).findViewById(R.id.icon).performClick();
		Phone.waitFor(() -> selected(0));
		assertFalse(selected(1));
		menu(R.string.backup);
		// The backup is written off the main thread, so the test waits until the row shows the
		// backup's path; the copy must match the APK byte for byte, and unselected Beta gets none.
		Phone.waitFor(() -> row(0).findViewById(R.id.on_sdcard).getVisibility() == View.VISIBLE);
		assertEquals(backupOf("Alpha").getPath(), text(0, R.id.on_sdcard));
		assertArrayEquals(Files.readAllBytes(alpha.toPath()), Files.readAllBytes(backupOf("Alpha").toPath()));
		assertFalse(backupOf("Beta").exists());

		// listed again, a backup that the phone reads as the same package still shows
		PackageInfo backup = screen.getPackageManager().getPackageInfo("com.example.alpha", 0);
		// The copied file is registered as an archive of the same package, so refreshing still
		// shows the path line; refresh also clears the selection.
		shadowOf(screen.getPackageManager()).setPackageArchiveInfo(backupOf("Alpha").getPath(), backup);
		menu(R.string.refresh);
		Phone.waitFor(() -> !selected(0));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.on_sdcard).getVisibility());
	}

	@Test
	public void menuItemsShareSelectAllClearAndOpenThePage() throws Exception {
		open();
		menu(R.string.share);
		assertEquals(screen.getString(R.string.no_selection), ShadowToast.getTextOfLatestToast());

		menu(R.string.select_all);
		// Select all marks all three rows, Photo Lock included.
		Phone.waitFor(() -> selected(0) && selected(1) && selected(2));
		menu(R.string.share);
		// The started intent carries the send intent in EXTRA_INTENT.
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// One stream per selected app, three here, as file URIs of the APKs in list order, so
		// Alpha's comes first.
		assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		assertEquals(Uri.fromFile(alpha), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

		menu(R.string.clear_selection);
		Phone.waitFor(() -> !selected(0) && !selected(1) && !selected(2));

		// The last item starts a view intent whose data is a fixed web page.
		menu(R.string.facebook);
		assertEquals(Uri.parse("https://www.facebook.com/example.page"),
				shadowOf(screen).getNextStartedActivity().getData());
	}

	@Test
	public void eachRowOptionDoesWhatItSays() throws Exception {
		open();

		// Entries by index: 0 starts the app's launcher activity, 1 shares its APK as one stream,
		// 2 backs it up, 3 opens app details, 4 its store page, 5 uninstall, 6 copies its store
		// link.
		choose(0, 0);
		assertEquals("com.example.alpha.Main",
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		choose(0, 1);
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// A single app is shared as one EXTRA_STREAM value, not a list as the menu's share uses.
		assertEquals(Uri.fromFile(alpha), send.getParcelableExtra(Intent.EXTRA_STREAM));
		choose(0, 2);
		// This backup also runs off the main thread, so the test waits for the toast text:
		// saved_to, a space, then the path.
		Phone.waitFor(() -> (screen.getString(R.string.saved_to) + " " + backupOf("Alpha").getPath())
				.equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(Files.readAllBytes(alpha.toPath()), Files.readAllBytes(backupOf("Alpha").toPath()));
		choose(0, 3);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals(Uri.parse("package:com.example.alpha"), details.getData());
		choose(0, 4);
		assertEquals(Uri.parse("market://details?id=com.example.alpha"),
				shadowOf(screen).getNextStartedActivity().getData());
		choose(0, 5);
		Intent delete = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals(Uri.parse("package:com.example.alpha"), delete.getData());
		choose(0, 6);
		// The copied text is the web store link, while option 4 opens the market: scheme link;
		// both are built from the package name.
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("https://play.google.com/store/apps/details?id=com.example.alpha",
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(screen.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast());
	}
}
