package com.misavio.photolock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import lock.audio.video.files.R;

/**
 * What the tests do as the phone that Robolectric plays, or as its user.
 */
class Phone {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the launcher the way the phone does: the one that the package manager names. The
	 * phone's media provider answers from then on.
	 */
	static Navigate launch() {
		// Registered before the start, so the screens' MediaStore queries get answers.
		Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		return (Navigate) start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
	}

	/** Starts the activity that the intent names, as the phone would. */
	static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Lets the work that setup posted run before the caller looks at the screen.
			ShadowLooper.idleMainLooper();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Launches the app and opens the screen of Navigate's button. */
	static Activity open(int buttonId) {
		Navigate navigate = launch();
		navigate.findViewById(buttonId).performClick();
		// The click only records the intent; it is started here.
		return start(shadowOf(navigate).getNextStartedActivity());
	}

	static IntentForResult nextForResult(Activity activity) {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** Hands an activity's result back to the one that started it, as the phone does. */
	static void finishInto(Activity caller, Intent request, Activity finished) {
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/**
	 * Adds a file to MediaStore the way a phone's apps do, under relativePath ("Pictures/Holiday"),
	 * and writes its bytes where MediaStore put it.
	 */
	static File addMedia(Uri table, String relativePath, String displayName, String title) throws IOException {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
		// The fake provider assigns the _data path, which is read back so the bytes land where
		// MediaStore points.
		Uri uri = context().getContentResolver().insert(table, values);
		Cursor cursor = context().getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		cursor.close();
		// The title doubles as the file's content.
		write(file, title);
		return file;
	}

	static void write(File file, String text) throws IOException {
		// The MediaStore folder may not exist on disk yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** Runs the phone's main thread until done holds, while the app's own threads work. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 10 ms, so about 10 seconds before failing.
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			// Gives the app's background threads time to progress between looper runs.
			Thread.sleep(10);
		}
		throw new AssertionError("the app did not get there");
	}

	/**
	 * Installs an app whose APK is a file written here; a launchable one has a launcher activity.
	 * Returns the APK.
	 */
	static File install(String packageName, String label, boolean launchable) throws IOException {
		File apk = new File(context().getFilesDir(), packageName + ".apk");
		// The APK content is plain text, never a real package.
		write(apk, "APK of " + packageName);
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = apk.getAbsolutePath();
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(context().getPackageManager()).installPackage(info);
		// Only launchable apps get a MAIN/LAUNCHER filter, so only they have a launch intent.
		if (launchable) {
			ComponentName main = new ComponentName(packageName, packageName + ".Main");
			shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, filter);
		}
		return apk;
	}

	/** The MediaStore rows whose _data is path. */
	static int mediaStoreRows(File path) {
		Cursor cursor = context().getContentResolver().query(MediaStore.Files.getContentUri("external"),
				null, MediaStore.MediaColumns.DATA + " = ?", new String[] { path.getAbsolutePath() }, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Presses the screen's add button, picks the first folder on the folder screen (where the
	 * button opens one), ticks the picker's items (all when tick is true, none otherwise) and
	 * confirms; each result goes back as the phone hands it. Returns the folder screen, or null.
	 */
	static Activity add(Activity screen, boolean tick) {
		screen.findViewById(R.id.button1).performClick();
		IntentForResult toFirst = nextForResult(screen);
		Activity folders = null;
		IntentForResult toPicker = toFirst;
		// AudioView opens the picker directly, with no folder screen between.
		if (!(screen instanceof AudioView)) {
			folders = start(toFirst.intent);
			AbsListView list = (AbsListView) folders.findViewById(R.id.gridview);
			shadowOf(list).performItemClick(0);
			toPicker = nextForResult(folders);
		}
		MultiPhotoSelectActivity picker = (MultiPhotoSelectActivity) start(toPicker.intent);
		ListView items = (ListView) picker.findViewById(R.id.items);
		// With tick false the loop never runs.
		for (int i = 0; tick && i < items.getChildCount(); i++) {
			items.getChildAt(i).findViewById(R.id.check).performClick();
		}
		// Confirms the picker's choice as its confirm button would.
		picker.click(null);
		if (folders != null) {
			finishInto(folders, toPicker.intent, picker);
			// A folder screen that stays open keeps its result, and screen receives nothing.
			if (!folders.isFinishing()) {
				return folders;
			}
		}
		// The result that reaches screen comes from whichever activity it started: the folder
		// screen or the picker.
		finishInto(screen, toFirst.intent, folders != null ? folders : picker);
		return folders;
	}

	/** Long-presses row position of the list and picks the context menu item itemId. */
	static void longPress(AbsListView list, int position, int itemId) {
		ShadowLooper.idleMainLooper();
		// getChildAt counts only visible rows. For example, position 12 with row 10 first on
		// screen is child 2.
		list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
		// The context menu shows as a dialog whose list entries are the MenuItems.
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		ListAdapter entries = menu.getAdapter();
		for (int i = 0; i < entries.getCount(); i++) {
			if (((MenuItem) entries.getItem(i)).getItemId() == itemId) {
				shadowOf(menu).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no such context menu item");
	}

	/**
	 * Turns the screen's multi-select mode on (the options item multi), ticks the rows and picks
	 * the action itemId.
	 */
	static void multiSelect(Activity screen, AbsListView list, int itemId, int... positions) {
		tick(screen, list, positions);
		actionMode(list).getMenu().performIdentifierAction(itemId, 0);
	}

	/** The action mode that ticking the list's rows started. */
	static ActionMode actionMode(AbsListView list) {
		// A private field of AbsListView, so it is read by reflection.
		return ReflectionHelpers.getField(list, "mChoiceActionMode");
	}

	/** Turns the screen's multi-select mode on and ticks the rows; the list is laid out again. */
	static void tick(Activity screen, AbsListView list, int... positions) {
		Menu options = shadowOf(screen).getOptionsMenu();
		// Pressed only when unchecked, so repeated calls do not press it again.
		if (!options.findItem(R.id.multi).isChecked()) {
			options.performIdentifierAction(R.id.multi, 0);
		}
		for (int position : positions) {
			list.setItemChecked(position, true);
		}
		// Lets the list lay its rows out again so they show the ticks.
		ShadowLooper.idleMainLooper();
	}

	/** The pixels that row position of the list shows. */
	static Bitmap drawn(AbsListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The row must already be laid out: createBitmap throws on a zero width or height.
		Bitmap pixels = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(pixels));
		return pixels;
	}
}
