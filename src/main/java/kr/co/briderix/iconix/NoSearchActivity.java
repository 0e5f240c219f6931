/*
 * Activity base that returns false from onSearchRequested, declining search requests.
 */
package kr.co.briderix.iconix;

import android.app.Activity;

public class NoSearchActivity extends Activity {

	@Override
	public boolean onSearchRequested() {
		return false;
	}

}
