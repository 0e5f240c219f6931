package kr.co.briderix.iconix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Information screen opened from the first top button of the cover; its exit image closes it.
 */
public class TayoInfo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_info);

		findViewById(R.id.noticeexit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
