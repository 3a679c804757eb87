/*
 * Lists the installed apps that have a launch entry and lets the user tick some of them, then
 * share, uninstall or copy out the APK files of the ticked apps. onCreate loads banner and
 * interstitial ads, wires the three buttons and starts GetAppDetails. That task queries the
 * package manager off the main thread, then on the UI thread fills parallel arrays, wraps them in
 * AppInfo objects and binds a ListViewAdapter. The adapter and the activity share appInfoList and
 * itemChecked, and every button handler walks itemChecked by index against appInfoList; until the
 * list loads, itemChecked is empty and the handlers do nothing.
 */
package com.misavio.photolock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import lock.audio.video.files.R;

public class AllApps extends ActionBarActivity {

	String Appname;
	String pkgName;
	String AppSource;
	String CompleteUrl;
	Button backup, share, uninstall;
	Drawable[] AppIcon;
	String[] AppName, AppPkg, AppPath;
	ListView gridview;
	ProgressDialog dialog;
	ApplicationInfo app;
	Context context;
	Activity activity;
	LayoutInflater inflater;
	String[] text1;
	ListViewAdapter adapter;
	Button exit, cancel;
	/**
	 * Stays null until the ListViewAdapter constructor assigns the loaded list to it.
	 */
	List<AppInfo> appInfoList = null;
	static ArrayList<HashMap<String, String>> myAppsList;
	CheckBox cbox;
	private InterstitialAd interstitial;
	ArrayList<AppInfo> arraylist = new ArrayList<AppInfo>();
	private PackageManager packageManager = null;
	/**
	 * One flag per position in appInfoList, appended by the adapter constructor and flipped by the
	 * row tickboxes.
	 */
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
	private List<ApplicationInfo> applist = null;
	EditText edittext;
	int appOpen = 0, textlength = 0;
	ImageView App1, App2, App3, App4, App5, App6;
	RelativeLayout rel3;
	ArrayList<String> text_sort = new ArrayList<String>();
	ArrayList<Integer> image_sort = new ArrayList<Integer>();
	ProgressDialog mProgressDialog;
	int pos;

	SharedPreferences app_Preferences;

	RelativeLayout adlay;
	View adlay1;
	AdView adView;

	static String RANK = "appname";
	static String COUNTRY = "appimage";
	static String POPULATION = "apppackage";
	static String FLAG = "appimage";

	Intent i, i3, i4, i5, i6;

	/**
	 * An app is kept only when the package manager returns a launch intent for it, which drops
	 * packages with no startable entry. The kept apps are then sorted by display label. An
	 * exception on one app is printed and that app is skipped.
	 */
	private List<ApplicationInfo> checkForLaunchIntent(
			List<ApplicationInfo> list) {
		ArrayList<ApplicationInfo> appList = new ArrayList<ApplicationInfo>();
		for (ApplicationInfo info : list) {
			try {
				if (null != packageManager.getLaunchIntentForPackage(info.packageName)) {
					appList.add(info);
					text_sort.add(info.loadLabel(packageManager).toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Collections.sort(appList,
				new ApplicationInfo.DisplayNameComparator(packageManager));
		return appList;
	}
	/**
	 * Must run after applist is set. Index i in all four arrays refers to the same app. Labels and
	 * icons are loaded here on the calling thread.
	 */
	public void addDataToStringArray() {
		packageManager = getApplicationContext().getPackageManager();
		AppIcon = new Drawable[applist.size()];
		AppName = new String[applist.size()];

		AppPkg = new String[applist.size()];
		AppPath = new String[applist.size()];
		for (int i = 0; i < applist.size(); i++) {
			ApplicationInfo data = applist.get(i);
			AppName[i] = String.valueOf(data.loadLabel(packageManager));
			AppPkg[i] = String.valueOf(data.packageName);
			AppPath[i] = String.valueOf(data.sourceDir);
			AppIcon[i] = data.loadIcon(packageManager);

		}

	}

	/**
	 * Called from onAdLoaded, so it shows the interstitial as soon as one is ready.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	public void getCheckedAppDetails() {
		try {
			

			// Copies every checked app's sourceDir into Backup_APK on external storage, one app
			// after another, on the calling thread; the backup button calls it on a worker thread.
			for (int i = 0; i < itemChecked.size(); i++) {
				if (itemChecked.get(i)) {
					Appname = appInfoList.get(i).getAppName();
					pkgName = appInfoList.get(i).getAppPack();
					AppSource = appInfoList.get(i).getAppPath();
					try {
						String file_name=null;

						try {
							File source = new File(AppSource);
							// Removing the separator keeps a label from naming a subfolder: "A/B"
							// becomes "AB.apk".
							file_name=Appname.replace(File.separator, "");
							Log.d("file_name--"," "+file_name);
							// mkdirs returns false when the folder already exists, and that result
							// is ignored.
							File file1 = new File(Environment.getExternalStorageDirectory().toString()+"/Backup_APK");
							file1.mkdirs();
							File file2 = new File(file1.getPath()+"/"+file_name+".apk");
							// If the file already exists, FileOutputStream truncates it, so two
							// apps whose cleaned labels match end up sharing one file.
							file2.createNewFile();
							InputStream in = new FileInputStream(source);
							OutputStream out = new FileOutputStream(file2);

							// Transfer bytes from in to out
							byte[] buf = new byte[1024];
							int len;
							// read returns -1 at end of stream, which ends the loop.
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
							in.close();
							out.close();
							System.out.println("File copied.");
							final String backupPath = file2.getPath();
							// This runs on the worker thread, so the toast is posted to the UI
							// thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "Backup to :"+ backupPath, Toast.LENGTH_LONG).show();
								}
							});
						} catch (FileNotFoundException ex) {
							System.out.println(ex.getMessage() + " in the specified directory.");
						} catch (IOException e) {
							System.out.println(e.getMessage());
						}
						
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				   
					
				}
			}
		}catch (Exception e) {}
			  
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list);
		try {
			adlay = (RelativeLayout) findViewById(R.id.adlay);
			adlay1 = findViewById(R.id.topad);
			// When Navigate reports no connection, the top ad container is hidden.
			if (!Navigate.isInternetPresent) {

				adlay1.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}

		try {
			adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();			
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}

		try {
			interstitial = new InterstitialAd(getApplicationContext());
			
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			
		} catch (Exception e) {
		}

		try {
			// onAdLoaded shows the interstitial straight away, so it appears as soon as loading
			// ends.
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					displayInterstitial();
				}
			});
		} catch (Exception e) {
		}

		try {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			app_Preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.color.colorPrimary));
			// Kept for the backup toast and for opening the context menu from row clicks.
			context = this;
			activity = this;
			share = (Button) findViewById(R.id.share);
			uninstall = (Button) findViewById(R.id.uninstall);
			backup = (Button) findViewById(R.id.backup);
			share.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings({ "deprecation", "rawtypes" })
				@Override
				public void onClick(View arg0) {
					try {
						Intent sendApp = new Intent();
						sendApp.setAction(Intent.ACTION_SEND_MULTIPLE);
						ArrayList uris = new ArrayList();
						// Reset on each tap so that links from earlier shares don't pile up.
						CompleteUrl = "";
						for (int i = 0; i < itemChecked.size(); i++) {
							if (itemChecked.get(i)) {

								Appname = appInfoList.get(i).getAppName();
								pkgName = appInfoList.get(i).getAppPack();
								AppSource = appInfoList.get(i).getAppPath();
								// share
								CompleteUrl = CompleteUrl
										+ "\n"
										+ "\n"
										+ Appname
										+ ": http://play.google.com/store/apps/details?id="
										+ pkgName;

								File file = new File(AppSource);
								uris.add(Uri.fromFile(file));
							}
						}

						CompleteUrl = CompleteUrl
								+ "\n"
								+ "\n"
								+ "\n"
								+ "Sent Via---> Share Apps Download : http://play.google.com/store/apps/details?id="
								+ getPackageName();

						sendApp.putExtra(Intent.EXTRA_TEXT, CompleteUrl);
						sendApp.putExtra(Intent.EXTRA_SUBJECT, "Share Apps");
						sendApp.setType("text/*");
						sendApp.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
								uris);
						startActivity(sendApp);

					} catch (Exception e) {
					}
				}
			});

			// Starts the copy and at once opens Navigate without waiting for it. Toasts then
			// appear as each copy finishes.
			backup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The copies run on a worker thread, so that large APKs don't hold up the screen
					new Thread(new Runnable() {
						@Override
						public void run() {
							getCheckedAppDetails();
						}
					}).start();
					 Intent intent = new Intent(getApplicationContext(),Navigate.class);					
					 startActivity(intent);
				}
			});

			// Opens one ACTION_DELETE screen per ticked app. The tickboxes aren't cleared
			// afterwards.
			uninstall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					try {
						for (int i = 0; i < itemChecked.size(); i++) {
							if (itemChecked.get(i)) {

								Appname = appInfoList.get(i).getAppName();
								pkgName = appInfoList.get(i).getAppPack();
								AppSource = appInfoList.get(i).getAppPath();

								// uninstall
								try {
									Intent intent = new Intent(
											Intent.ACTION_DELETE,Uri.parse("package:"+pkgName)); 
									startActivity(intent);

								} catch (Exception e) {
									try {
										e.printStackTrace();
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}

							}
						}
					} catch (Exception e) {
					}
				}
			});

			// Must be set before the task starts, because doInBackground reads it.
			packageManager = getPackageManager();
			gridview = (ListView) findViewById(R.id.GridView01);
			new GetAppDetails().execute();
		} catch (Exception e) {
		}
	}

	/**
	 * onPreExecute shows a modal progress dialog, doInBackground fills applist, and onPostExecute
	 * closes the dialog and builds the list on the UI thread.
	 */
	class GetAppDetails extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			applist = checkForLaunchIntent(packageManager
					.getInstalledApplications(PackageManager.GET_META_DATA));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			addDataToStringArray();
			// AppName.length equals applist.size(), so each index yields one AppInfo.
			for (int i = 0; i < AppName.length; i++) {
				AppInfo wp = new AppInfo(AppName[i], AppPkg[i], AppPath[i],
						AppIcon[i]);
				// Binds all strings into an array
				arraylist.add(wp);
			}
			// Pass results to ListViewAdapter Class
			adapter = new ListViewAdapter(AllApps.this, arraylist);

			// Binds the Adapter to the ListView
			gridview.setAdapter(adapter);
			// Makes the list's context menu available to row clicks through openContextMenu.
			registerForContextMenu(gridview);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(AllApps.this);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("Please wait...");
			dialog.show();
		}

	}

	/**
	 * Row count and items come from the activity's appInfoList, not from its own copy arraylist.
	 */
	public class ListViewAdapter extends BaseAdapter {
		// Declare Variables
		Context mContext;
		LayoutInflater inflater;
		private ArrayList<AppInfo> arraylist;

		public ListViewAdapter(Context context,
				List<AppInfo> appInfos) {
			try {
				mContext = context;
				// Assigns the activity's field, so the button handlers index the same list as the
				// rows.
				appInfoList = appInfos;
				inflater = LayoutInflater.from(mContext);
				arraylist = new ArrayList<AppInfo>();
				// itemChecked is only ever appended to, so building this adapter a second time
				// would double its length and the extra flags would no longer match entries in
				// appInfoList.
				arraylist.addAll(appInfoList);
				for (int i = 0; i < appInfoList.size(); i++) {
					itemChecked.add(i, false);
				}
			} catch (Exception e) {
			}
		}

		@Override
		public int getCount() {
			return appInfoList.size();
		}

		@Override
		public AppInfo getItem(int position) {
			return appInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			try {
				if (view == null) {
					holder = new ViewHolder();
					try {
						view = inflater.inflate(R.layout.app_listitem, null);
						holder.appName = (TextView) view.findViewById(R.id.appname);
						holder.appicon = (ImageView) view
								.findViewById(R.id.icon_image);
						holder.cbox = (CheckBox) view.findViewById(R.id.cb1);

						view.setTag(holder);
					} catch (Exception e) {
					}

				} else {
					holder = (ViewHolder) view.getTag();
				}
			} catch (Exception e) {
				return view;
			}
			try {
				// Set the results into TextViews
				holder.appName.setText(appInfoList.get(position).getAppName());
				// Set the results into ImageView
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					// setBackground exists only from Jelly Bean on, so older devices use
					// setBackgroundDrawable.
					holder.appicon.setBackgroundDrawable((appInfoList.get(position)
							.getAppicon()));
				} else {
					holder.appicon.setBackground((appInfoList.get(position)
							.getAppicon()));
				}
				// Replaced on every bind, so a recycled row writes to the flag of the position it
				// now shows.
				holder.cbox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (holder.cbox.isChecked()) {
							itemChecked.set(position, true);
						} else {
							itemChecked.set(position, false);

						}

					}
				});
			} catch (Exception e) {
			}
			try {
				// setChecked does not fire the OnClickListener, so restoring a recycled row's
				// state leaves the flags unchanged.
				holder.cbox.setChecked(itemChecked.get(position));
			} catch (Exception e) {
			}

			// Listen for ListView Item Click
			try {
				// Stores the tapped app in the activity's fields, then opens the context menu on
				// the row.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Appname = appInfoList.get(position).getAppName();
						pkgName = appInfoList.get(position).getAppPack();
						AppSource = appInfoList.get(position).getAppPath();
						// open context menu
						activity.openContextMenu(arg0);

					}
				});
			} catch (Exception e) {
			}
			return view;
		}

	}

	/**
	 * Caches the views of a row. getView fills only appName, appicon and cbox.
	 */
	public class ViewHolder {
		TextView country;
		TextView population;
		TextView appName;
		ImageView appicon;
		CheckBox cbox;

	}

}
