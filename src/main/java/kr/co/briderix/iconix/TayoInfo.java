/*
 * Activity showing layout_info whose noticeexit view finishes it, while a TayoTimeUtil counts the
 * time it is visible between onResume and onPause.
 */
package kr.co.briderix.iconix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Information screen opened from the first top button of the cover; its exit image closes it.
 */
public class TayoInfo extends Activity {

	TayoTimeUtil st;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_info);
		// Made in onCreate, so it exists before the first onResume calls start on it.
		st = new TayoTimeUtil(this);

		findViewById(R.id.noticeexit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	// Time here adds to the same "TIME" totals as the other screens.
	public void onPause() {
		super.onPause();
		st.end();	// store time
	}

	@Override
	protected void onResume() {
		super.onResume();
		st.start();	// get stored time
	}
}
