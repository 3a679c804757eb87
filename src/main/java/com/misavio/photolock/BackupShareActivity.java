/*
 * Lists the installed apps whose APK can be read and whose package name and label pass a keyword
 * filter. For each app the user can launch it, share or back up its APK, open its details, open
 * its store page, uninstall it or copy a store link. Selected rows can also be backed up or shared
 * in one step. setupAdapter builds a PackageListAdapter on a worker thread; that adapter fills the
 * shared mPackageInfoList and then posts SET_ADAPTER to mHandler, so the list is attached on the
 * UI thread. Backups copy each APK's sourceDir into APK_FOLDER on background threads and report
 * back through BACKUP or BACKUP_COMPLETE messages. onDestroy sets mHandler to null, so worker
 * threads that finish late skip their message.
 */
package com.misavio.photolock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import lock.audio.video.files.R;

public class BackupShareActivity extends ListActivity  {
	private static final String TAG = "ApkShare";
	private static final String APK_FOLDER = Environment.getExternalStorageDirectory()+"/shareapk/";
	public static final int MULTIPLE_PERMISSIONS = 2;
	private static final int DIALOG_PROGRESS = 0;
	private static final int DIALOG_BACKUP_PROGRESS = 1;
 private AdView mAdView;
 private InterstitialAd mInterstitialAd;


	private static final int MENU_ITEM_ABOUT = Menu.FIRST;
	private static final int MENU_SELECT_ALL = Menu.FIRST + 1;
	private static final int MENU_BACKUP = Menu.FIRST + 2;
	private static final int MENU_SHARE = Menu.FIRST + 3;
	private static final int MENU_CLEAR = Menu.FIRST + 4;
	private static final int MENU_REFRESH = Menu.FIRST + 5;

	protected static final int SET_ADAPTER = 0;
	protected static final int BACKUP = 1;
	protected static final int BACKUP_COMPLETE = 2;

	private PackageListAdapter mAdapter;

	ProgressDialog pDialog;

	/**
	 * Created during activity construction, so it handles messages on the main thread. SET_ADAPTER
	 * ends a list load, BACKUP_COMPLETE ends a batch backup, and BACKUP reports one copy, with its
	 * MyPackageInfo in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SET_ADAPTER:
					setListAdapter(mAdapter);
					setProgressBarIndeterminateVisibility(false);
					// Guarded because dismissDialog throws when no dialog with this id was shown,
					// and the matching showDialog in setupAdapter is also guarded.
					try{
						dismissDialog(DIALOG_PROGRESS);
					}catch(Exception e){}
					break;
				case BACKUP_COMPLETE:
					mAdapter.notifyDataSetChanged();
					setProgressBarIndeterminateVisibility(false);
					// backupAll always calls showDialog(DIALOG_BACKUP_PROGRESS) before it starts
					// the thread that sends this message.
					dismissDialog(DIALOG_BACKUP_PROGRESS);
					break;
				case BACKUP:
					MyPackageInfo mpi = (MyPackageInfo)msg.obj;
					if(mpi.onSdcard){
						mAdapter.notifyDataSetChanged();
					}
					// On success the toast reads the "saved to" text plus the backup path;
					// otherwise it shows the failure text alone.
					String fileName = getString(mpi.onSdcard ? R.string.saved_to : R.string.backup_fail);
					if(mpi.onSdcard) fileName += (" "+mpi.sdcardFilePath);
					Toast.makeText(BackupShareActivity.this, fileName, Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	boolean isexitadshown=false;

	private List mPackageInfoList = new ArrayList();
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

	   /**
	    * Reads 4 KiB chunks until read returns -1 and returns the total number of bytes written.
	    * For example, a 10000-byte input takes writes of 4096, 4096 and 1808 and returns 10000.
	    * The caller closes both streams.
	    */
	   public static int copy(InputStream input, OutputStream output) throws IOException {

	       byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
	       int count, result = 0;
	       while ((count = input.read(buffer)) != -1) {
	           output.write(buffer, 0, count);
	           result += count;
	       }
	       return result;
	   }

	    /**
	     * Returns true only when the whole copy finishes without an exception; otherwise it prints
	     * the trace and returns false. FileOutputStream truncates an existing destination, so a
	     * new backup replaces the old file. The parent folder must already exist; init creates it.
	     */
	    public static boolean copy(String src, String des) {
	        // declare the input file
	        // and the output file; both are closed when the copy ends or fails
	        try (InputStream in = new FileInputStream(src);
	             OutputStream out = new FileOutputStream(des)) {

	             copy(in, out);
	             return true;
	        } catch(FileNotFoundException ex){
	        	ex.printStackTrace();

	        } catch(IOException e){
	        	e.printStackTrace();
	        }
	        return false;
	    }
	/**
	 * Compares labels with the default-locale Collator, so names sort by locale rules instead of
	 * raw character codes.
	 */
	private static final Comparator sDisplayNameComparator =
		new Comparator() {
		private final Collator   collator = Collator.getInstance();

		public final int compare(Object a, Object b) {
			return collator.compare(((MyPackageInfo)a).label, ((MyPackageInfo)b).label);
		}
	};

	/**
	 * State for one row. onSdcard means a backup file exists at sdcardFilePath and parses as an
	 * archive. onSdcardOlder means that archive's versionCode is lower than the installed one.
	 * isSelected is toggled by icon taps and by selectAll.
	 */
	static class MyPackageInfo {
		Drawable icon;
		String label;
		String packageName;
		String fileSizeStr;
		String sdcardFilePath;
		boolean onSdcard;
		boolean isSelected;
		String sourceDir;
		boolean onSdcardOlder;
	}

	public class PackageListAdapter extends BackupShareArrayAdapter {

		/**
		 * Performs the whole package scan, including PackageManager queries and file checks.
		 * setupAdapter calls it on a worker thread to keep that work off the UI thread.
		 */
		public PackageListAdapter(Context context) {
			super(context, R.layout.package_list_item);
			mPackageInfoList = new ArrayList();
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

			PackageManager pm = getPackageManager();
			for (int i = 0; i < packages.size(); i++) {
				MyPackageInfo myInfo = new MyPackageInfo();
				PackageInfo packageInfo = packages.get(i);

				myInfo.sourceDir = packageInfo.applicationInfo.sourceDir;

				File file = new File(myInfo.sourceDir);
				// Skip system/Google packages and APKs that cannot be read
				if (packageInfo.packageName.contains("com.android")
						|| packageInfo.packageName.contains("google")
						|| packageInfo.applicationInfo.loadLabel(pm).toString().contains("Android")
						|| packageInfo.applicationInfo.loadLabel(pm).toString().contains("Google")
						|| packageInfo.applicationInfo.loadLabel(pm).toString().contains("Engineer")
						|| packageInfo.applicationInfo.loadLabel(pm).toString().contains("DRM")
						|| packageInfo.applicationInfo.loadLabel(pm).toString().contains("Auto Dialer")
						|| packageInfo.applicationInfo.loadLabel(pm).toString().contains("Atci")
						|| packageInfo.applicationInfo.loadLabel(pm).toString().contains("Device Service")
						|| packageInfo.applicationInfo.loadLabel(pm).toString().contains("Permission Control")
						|| !file.canRead()) {
					continue;
				}else {
					myInfo.label = packageInfo.applicationInfo.loadLabel(pm).toString();
					myInfo.icon = packageInfo.applicationInfo.loadIcon(pm);
					myInfo.packageName = packageInfo.packageName;
					myInfo.fileSizeStr = Formatter.formatFileSize(BackupShareActivity.this, file.length());
					// Removes / : * ? " < > | and spaces from the label, then adds ".apk". For
					// example, "My App: Pro" becomes APK_FOLDER + "MyAppPro.apk". Labels that
					// reduce to the same text share one backup path.
					myInfo.sdcardFilePath = APK_FOLDER + myInfo.label.replaceAll("[\\/:*?\"<>|]", "").replace(" ", "") + ".apk";
					myInfo.onSdcard = new File(myInfo.sdcardFilePath).exists();
					if(myInfo.onSdcard){
						// getPackageArchiveInfo returns null when the file does not parse as a
						// package; the row is then treated as not backed up.
						PackageInfo packageInfoOnSdcard = getPackageManager().getPackageArchiveInfo(myInfo.sdcardFilePath, 0);
						if(packageInfoOnSdcard!=null){
							myInfo.onSdcardOlder = packageInfoOnSdcard.versionCode<packageInfo.versionCode;
						}else{
							myInfo.onSdcard = false;
						}
					}
					mPackageInfoList.add(myInfo);
				}
			}

			// Sort the packages by their display name.
			if (mPackageInfoList != null) {
				Collections.sort(mPackageInfoList, sDisplayNameComparator);
			}
			setSource(mPackageInfoList);
		}

		/**
		 * Colours the row by its selection state. Tapping the icon toggles selection for the
		 * position stored as an Integer tag on the view two levels above the icon, so that tag
		 * must be set on the row view.
		 */
		@Override public void bindView(View view, Object object) {
			MyPackageInfo myInfo = (MyPackageInfo)object;
			view.setBackgroundColor(getResources().getColor(myInfo.isSelected ? R.color.pressed_color : R.color.default_color));

			ImageView iconView = (ImageView) view.findViewById(R.id.icon);
			TextView nameView = (TextView) view.findViewById(R.id.name);
			TextView fileSizeView = (TextView) view.findViewById(R.id.description);
			TextView onSdcardView = (TextView) view.findViewById(R.id.on_sdcard);
			iconView.setImageDrawable(myInfo.icon);
			iconView.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					View parent = (View) v.getParent();
					int position = (Integer) ((View)parent.getParent()).getTag();
					MyPackageInfo info = (MyPackageInfo) mAdapter.itemForPosition(position);
					info.isSelected = !info.isSelected;
					notifyDataSetChanged();

				}
			});
			nameView.setText(myInfo.label);
			fileSizeView.setText(myInfo.fileSizeStr);
			// The backup path line is shown only when a valid backup exists.
			onSdcardView.setVisibility(myInfo.onSdcard ? View.VISIBLE : View.GONE);
			onSdcardView.setText(myInfo.sdcardFilePath);
		}
	}
	/**
	 * Shows the loading dialog and spinner, then scans packages on a new thread. The null check on
	 * mHandler skips the message if the activity was destroyed during the scan.
	 */
	private void setupAdapter(){
		setProgressBarIndeterminateVisibility(true);
		try{
			showDialog(DIALOG_PROGRESS);
		}catch(Exception e){}
		new Thread() {
			public void run() {
				mAdapter = new PackageListAdapter(BackupShareActivity.this);
				if (mHandler != null) {
					mHandler.sendEmptyMessage(SET_ADAPTER);
				}
			}
		}.start();
	}


	/**
	 * A first pass checks whether any row is selected, so the dialog and thread start only when
	 * there is work; with no selection only a toast appears. The worker overwrites onSdcard for
	 * each selected row with its copy result, and BACKUP_COMPLETE then redraws the list.
	 */
	void backupAll(){
		boolean hasSelected = false;
		for(Iterator it = mPackageInfoList.iterator();it.hasNext();){
			MyPackageInfo info = (MyPackageInfo)it.next();
			if(info.isSelected){
				hasSelected = true;
				break;
			}
		}
		if(hasSelected){
			setProgressBarIndeterminateVisibility(true);
			showDialog(DIALOG_BACKUP_PROGRESS);
			new Thread(){
				public void run(){
					for(Iterator it = mPackageInfoList.iterator();it.hasNext();){
						MyPackageInfo info = (MyPackageInfo)it.next();
						if(info.isSelected){
							try{
								// copy already catches its IOExceptions; this catch covers other
								// runtime failures, which leave onSdcard unchanged.
								info.onSdcard = copy(info.sourceDir, info.sdcardFilePath);
							}catch(Exception e){}
						}
					}
					if (mHandler != null) {
						mHandler.sendEmptyMessage(BACKUP_COMPLETE);
					}
				};
			}.start();
		}else{
			Toast.makeText(BackupShareActivity.this, R.string.no_selection, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backupsharemain);
 

	
		init();
		
	}
	/**
	 * mkdir creates only the last level of the path, under the external storage root. The package
	 * load starts before the banner and interstitial ads are requested.
	 */
	public void init() {
		File dir = new File(APK_FOLDER);
		if(!dir.exists()){
			dir.mkdir();
		}
		setupAdapter();
		
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    mInterstitialAd.loadAd(new AdRequest.Builder().build());
	
	}
	
	/**
	 * True whenever the system reports an active network; its connection state is not checked.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return connMgr.getActiveNetworkInfo() != null;
	}
	/**
	 * Shows the current interstitial and immediately requests the next one. Any exception is
	 * swallowed, so the calling action still runs.
	 */
	void showFullScreenad(String back){
		
		try{
			if(isNetworkConnected() ){
          mInterstitialAd.show();
          mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
		}catch(Exception e){
			
		}
		
		
	}
	public void onResume() {
		super.onResume();
	
	}
	/**
	 * Both dialogs are indeterminate and cancelable; an unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
			case DIALOG_PROGRESS:
				ProgressDialog pDialog1 = new ProgressDialog(this);
				pDialog1.setMessage(getString(R.string.loading));
				pDialog1.setIndeterminate(true);
				pDialog1.setCancelable(true);
				dialog = pDialog1;
				break;
			case DIALOG_BACKUP_PROGRESS:
				ProgressDialog pDialog2 = new ProgressDialog(this);
				pDialog2.setMessage(getString(R.string.backing_up));
				pDialog2.setIndeterminate(true);
				pDialog2.setCancelable(true);
				dialog = pDialog2;
				break;
		}
		return dialog;
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_BACKUP, 0, R.string.backup);
		menu.add(Menu.NONE, MENU_SHARE, 0, R.string.share);
		menu.add(Menu.NONE, MENU_SELECT_ALL, 0, R.string.select_all);
		menu.add(Menu.NONE, MENU_CLEAR, 0, R.string.clear_selection);
		menu.add(Menu.NONE, MENU_REFRESH, 0, R.string.refresh);
		// The literal id 7 matches case 7 in onOptionsItemSelected. It does not collide with the
		// MENU_ constants, which span Menu.FIRST (1) to 6.
		menu.add(Menu.NONE, 7, 0, R.string.facebook);
	
		return true;
	}
	/**
	 * Clearing mHandler makes every worker thread skip its message after the activity is gone.
	 */
	protected void onDestroy() {
		super.onDestroy();
		mHandler = null;
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// info is captured by the dialog listener. Option indices map to actions as follows: 0
		// launch, 1 share the APK, 2 back up, 3 app details, 4 store page, 5 uninstall, 6 copy
		// store link.
		MyPackageInfo info = (MyPackageInfo)mAdapter.itemForPosition(position);
		final String[] options = getResources().getStringArray(R.array.options);
		AlertDialog.Builder builder = new AlertDialog.Builder(BackupShareActivity.this);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String sourcePath = info.sourceDir;
				switch(which){
				case 0:
					showFullScreenad("");
					PackageManager manager = getPackageManager();
					Intent it;
					try {
						it = manager.getLaunchIntentForPackage(info.packageName);
						// getLaunchIntentForPackage returns null for packages with no launcher
						// activity; in that case nothing starts.
						if (it != null) {
						    startActivity(it);
						}
					} catch (ActivityNotFoundException e) {
					   
					}
					break;
				case 1:
					Intent intent = new Intent(Intent.ACTION_SEND);
			        intent.setType("*/*");
			        // Shares the installed APK at sourceDir through a file URI, not the backup
			        // copy.
			        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile( new File( sourcePath ) ) );
			        startActivity(Intent.createChooser(intent, getString(R.string.share_apk)));
					break;
				case 2:
					showFullScreenad("");
					new Thread(){
						public void run(){
							// Runs one backup off the UI thread. The BACKUP message carries the
							// same info object, whose onSdcard now holds the result.
							boolean result = copy(sourcePath, info.sdcardFilePath);
							info.onSdcard = result;
							if (mHandler != null) {
								mHandler.sendMessage(mHandler.obtainMessage(BACKUP, info));
							}
						};
					}.start();
					break;
				case 3:
					int api = Build.VERSION.SDK_INT;
					Intent intent1 = new Intent();
					// From Gingerbread on, the public details-settings action with a package: URI
					// is used. Older releases target the settings component directly, with extra
					// key "pkg" on Froyo and the longer key before it.
					if(api>=Build.VERSION_CODES.GINGERBREAD){
						intent1.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						   intent1.setData(Uri.parse("package:" + info.packageName)); 
					}else{
						final String appPkgName = (api == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");
						intent1.setAction(android.content.Intent.ACTION_VIEW); 
						intent1.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
						intent1.putExtra(appPkgName, info.packageName);
					}
					startActivity(intent1);
					break;
				case 4:
					showFullScreenad("");
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+info.packageName)));
					break;
				case 5:
					Intent intent2 = new Intent(Intent.ACTION_DELETE);
					intent2.setData(Uri.parse("package:"+info.packageName));
					startActivity(intent2);
					break;
					
				case 6:
					showFullScreenad("");
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				    clipboard.setText("https://play.google.com/store/apps/details?id="+info.packageName);
					Toast.makeText(getBaseContext(), getResources().getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
					break;
				
				
				} 
				dialog.dismiss();
			}
		});
		builder.show();

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for every listed id; only unknown ids fall through to the superclass.
		boolean isHandled = true;
		switch(item.getItemId()){
		case MENU_BACKUP:
			backupAll();
			break;
		case MENU_SHARE:
			shareAll();
			break;
		case MENU_SELECT_ALL:
			selectAll(true);
			break;
		case MENU_CLEAR:
			selectAll(false);
			break;
		case MENU_REFRESH:
			setupAdapter();
			break;
	

		case 7:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/example.page"));
			startActivity(browserIntent);
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}
		return isHandled;
	}

	/**
	 * Acts only when the requested locale differs from the default. It sets the default locale and
	 * the resources configuration, finishes this activity, then relaunches the app's launch intent
	 * with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public void setLanguage(Context context, String languageToLoad) {

		 Locale locale = new Locale(languageToLoad);
	    Locale ctxLocale = Locale.getDefault();
	    if (ctxLocale == null || !ctxLocale.equals(locale)) {
	    	Locale.setDefault(locale);
	        Configuration config = new Configuration();
	        config.locale = locale;
	        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	        finish();
			Intent i = getBaseContext().getPackageManager()
		            .getLaunchIntentForPackage( getBaseContext().getPackageName() );
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
	    }
	    

	}
	/**
	 * Sets the flag on every loaded row and then redraws the list. If mAdapter has not been built
	 * yet, the resulting exception is swallowed after the flags are already set.
	 */
	void selectAll(boolean selected){
		 try{
			 for(Iterator it = mPackageInfoList.iterator();it.hasNext();){
					MyPackageInfo info = (MyPackageInfo)it.next();
					info.isSelected = selected;
				}
				mAdapter.notifyDataSetChanged();
		 }catch(Exception e){}
		
	}
	/**
	 * Collects the installed APK URI of each selected row into one ACTION_SEND_MULTIPLE chooser;
	 * with no selection it shows a toast instead.
	 */
	void shareAll(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("*/*");

		ArrayList<Uri> u = new ArrayList<Uri>();
		boolean hasSelected = false;
		for(Iterator it = mPackageInfoList.iterator();it.hasNext();){
			MyPackageInfo info = (MyPackageInfo)it.next();
			if(info.isSelected){
				hasSelected = true;
				u.add(Uri.fromFile(new File(info.sourceDir)));
			}
		}
		if(hasSelected){
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, u);
			startActivity(Intent.createChooser(intent, getString(R.string.share_apks)));
		}else{
			Toast.makeText(BackupShareActivity.this, R.string.no_selection, Toast.LENGTH_SHORT).show();
		}
	}
}
