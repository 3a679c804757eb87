// Stand-in for the ads service's banner view, which is not served anywhere reachable: an empty
// view that takes no room, since an ad never loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Requests nothing here, unlike the real view.
	 */
	public void loadAd(AdRequest request) {
	}
}
