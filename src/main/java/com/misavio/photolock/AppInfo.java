/*
 * Holds one app's label, package name, APK path and icon. One is built per listed app, and the
 * list adapter and the button handlers read it.
 */
package com.misavio.photolock;

import android.graphics.drawable.Drawable;

public class AppInfo {
	private String appName;
	private String appPack;
	private String appPath;
	private Drawable appicon;

	public AppInfo(String name, String pack, String path,Drawable icon) {
		this.appName = name;
		this.appPack = pack;
		this.appPath = path;
		this.appicon = icon;
	}

	public String getAppName() {
		return this.appName;
	}

	public String getAppPack() {
		return this.appPack;
	}

	public String getAppPath() {
		return this.appPath;
	}

	public Drawable getAppicon() {
		return this.appicon;
	}
}
