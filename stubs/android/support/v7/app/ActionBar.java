// Small working replacement for appcompat's ActionBar: hands its calls on to the platform
// action bar.
package android.support.v7.app;

import android.graphics.drawable.Drawable;

public class ActionBar {

	private final android.app.ActionBar platformBar;

	ActionBar(android.app.ActionBar platformBar) {
		this.platformBar = platformBar;
	}

	public void setBackgroundDrawable(Drawable drawable) {
		platformBar.setBackgroundDrawable(drawable);
	}

	/**
	 * Has no methods here, unlike appcompat's, which declares onNavigationItemSelected.
	 */
	public interface OnNavigationListener {
	}
}
