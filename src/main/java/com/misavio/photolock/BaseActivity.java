/*
 * Gives every subclass activity the shared ImageLoader singleton as imageLoader.
 */
package com.misavio.photolock;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();

}
