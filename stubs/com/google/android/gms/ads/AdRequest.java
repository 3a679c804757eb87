// Stand-in for the ads service's request: it carries nothing, since an ad never loads.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
