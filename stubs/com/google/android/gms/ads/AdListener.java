// Stand-in for the ads service's listener: nothing calls it, since an ad never loads.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
