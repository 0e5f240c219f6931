/*
 * Displays usage-time totals for today, yesterday, this week, this month and overall, kept by
 * TayoTimeUtil. Each onResume reloads the totals and restarts the clock before filling the five
 * text views, and onPause adds the session's time.
 */
package kr.co.briderix.iconix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class TayoTime extends Activity {

	TextView tv1_1;
	TextView tv2_1;
	TextView tv3_1;
	TextView tv4_1;
	TextView tv5_1;

	TayoTimeUtil st;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_time);
		st = new TayoTimeUtil(this);

		tv1_1 = (TextView)findViewById(R.id.tv1_1);
		tv2_1 = (TextView)findViewById(R.id.tv2_1);
		tv3_1 = (TextView)findViewById(R.id.tv3_1);
		tv4_1 = (TextView)findViewById(R.id.tv4_1);
		tv5_1 = (TextView)findViewById(R.id.tv5_1);
	}

	public void onPause() {
		super.onPause();
		st.end();	// store time
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must run before the getters below, because they format the values it loads.
		st.start();	// get stored time
		tv1_1.setText(st.getTodayTime());
		tv2_1.setText(st.getYesterdayTime());
		tv3_1.setText(st.getWeekTime());
		tv4_1.setText(st.getMonthTime());
		tv5_1.setText(st.getAllTime());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent() return the newest intent when this existing activity is reused.
		setIntent(intent);
	}
}
