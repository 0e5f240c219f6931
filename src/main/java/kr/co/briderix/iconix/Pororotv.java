package kr.co.briderix.iconix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Screen opened from the cover for its first and last items; its exit image closes it.
 */
public class Pororotv extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pororotv);

		findViewById(R.id.pororotvexit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
