// Small working replacement for appcompat's ActionBarActivity, which is not served anywhere
// reachable: an Activity whose support action bar hands on to the platform action bar.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {

	public ActionBar getSupportActionBar() {
		// Never null here; appcompat gives null when there is no action bar.
		return new ActionBar(getActionBar());
	}
}
