/*
 * Shows a screen of five images where each tap plays a short menu sound and hands a store link to
 * another app through an Intent. onCreate picks one of three wirings from market: a web search
 * link for value 1, a separate product-detail address per image for value 5, and otherwise a store
 * search link picked at each tap from market values 2 to 4. While the screen is visible, onResume
 * starts and onPause ends a usage-time session in TayoTimeUtil, and onDestroy frees the sound
 * pool.
 */
package kr.co.briderix.iconix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

public class TayoSeries extends Activity {

	ImageView iv_seriesf;
	ImageView iv_series1;
	ImageView iv_series2;
	ImageView iv_series3;
	ImageView iv_series4;

	/**
	 * Session timer shared by the lifecycle methods; start() in onResume must come before end() in
	 * onPause, because end adds the seconds since start and compares dates that start loaded.
	 */
	TayoTimeUtil st;

	// menu sound
	SoundPool soundPool;
	/**
	 * Sound ID returned by soundPool.load; every click handler passes it to play.
	 */
	int sound1;
	
	/**
	 * Read once in onCreate to choose which listeners are set, and read again by the last branch's
	 * handlers on every tap.
	 */
	int market = 3; // 1:google, 2:Tstore, 3:Skstore(cstore), 4:olleh(ozstore), 5:Samsung app.
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_series);

		// Allows at most one stream at a time on the music stream, so the media volume applies;
		// the last argument is the quality value, left at 0.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// load returns the ID at once while the sound is decoded in the background; the final 1 is
		// its priority.
		sound1 = soundPool.load(this, R.raw.menu, 1);
		st = new TayoTimeUtil(this);

		// Within each branch the five images share one behavior, except in the per-product branch,
		// where each has its own address.
		iv_seriesf = (ImageView)findViewById(R.id.iv_seriesf);
		iv_series1 = (ImageView)findViewById(R.id.iv_series1);
		iv_series2 = (ImageView)findViewById(R.id.iv_series2);
		iv_series3 = (ImageView)findViewById(R.id.iv_series3);	
		iv_series4 = (ImageView)findViewById(R.id.iv_series4);	

		// The branch is fixed when the screen is created, but the handlers in the last branch
		// still check market again on each tap.
		if (market == 1) {
			iv_seriesf.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Full volume on left and right, priority 0, no loop, normal playback rate 1.
					soundPool.play(sound1, 1, 1, 0, 0, 1);
					String addr = "http://market.android.com/search?q=ICONIX ENTERTAINMENT";
					// ACTION_VIEW with an http URI lets the system choose any app that handles
					// such links, for example a browser.
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(addr));
					startActivity(marketIntent);
				}
			});
			iv_series1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundPool.play(sound1, 1, 1, 0, 0, 1);
					String addr = "http://market.android.com/search?q=ICONIX ENTERTAINMENT";
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(addr));
					startActivity(marketIntent);
				}
			});
			iv_series2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundPool.play(sound1, 1, 1, 0, 0, 1);
					String addr = "http://market.android.com/search?q=ICONIX ENTERTAINMENT";
					Intent proIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(addr));
					startActivity(proIntent);
				}
			});
			iv_series3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundPool.play(sound1, 1, 1, 0, 0, 1);
					String addr = "http://market.android.com/search?q=ICONIX ENTERTAINMENT";
					Intent proIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(addr));
					startActivity(proIntent);
				}
			});
			iv_series4.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundPool.play(sound1, 1, 1, 0, 0, 1);
					String addr = "http://market.android.com/search?q=ICONIX ENTERTAINMENT";
					Intent proIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(addr));
					startActivity(proIntent);
				}
			});
		} else if (market == 5) {
			// samsung app.
			iv_seriesf.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundPool.play(sound1, 1, 1, 0, 0, 1);
					// Each image in this branch opens a different product-detail address, while
					// the other branches give all five images one address.
					String addr = "samsungapps://ProductDetail/kr.co.briderix.iconix";
					// No action is set, so the intent is matched only by its data URI and that
					// URI's scheme.
					Intent intent = new Intent();
					intent.setData(Uri.parse(addr));
					// NEW_TASK starts the target in a task of its own; CLEAR_TOP closes any
					// activities above the target if it is already running in that task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// When no installed app takes the scheme, the exception is caught, and the tap
					// only plays the sound.
					try { startActivity(intent); } catch (ActivityNotFoundException e) { }
				}
			});
			iv_series1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundPool.play(sound1, 1, 1, 0, 0, 1);
					String addr = "samsungapps://ProductDetail/kr.co.tayo.iconix";
					Intent intent = new Intent();
					intent.setData(Uri.parse(addr));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					try { startActivity(intent); } catch (ActivityNotFoundException e) { }
				}
			});
			iv_series2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundPool.play(sound1, 1, 1, 0, 0, 1);
					String addr = "samsungapps://ProductDetail/kr.co.tayo2.iconix";
					Intent intent = new Intent();
					intent.setData(Uri.parse(addr));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					try { startActivity(intent); } catch (ActivityNotFoundException e) { }
				}
			});
			iv_series3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundPool.play(sound1, 1, 1, 0, 0, 1);
					String addr = "samsungapps://ProductDetail/kr.co.tayo3.iconix";
					Intent intent = new Intent();
					intent.setData(Uri.parse(addr));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					try { startActivity(intent); } catch (ActivityNotFoundException e) { }
				}
			});
			iv_series4.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundPool.play(sound1, 1, 1, 0, 0, 1);
					String addr = "samsungapps://ProductDetail/kr.co.tayo4.iconix";
					Intent intent = new Intent();
					intent.setData(Uri.parse(addr));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					try { startActivity(intent); } catch (ActivityNotFoundException e) { }
				}
			});
		} else {
			iv_series1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 1:google, 2:Tstore, 3:Skstore, 4:olleh
					String addr = "";
					// The sound plays only for market values 2, 3 or 4, which are the same values
					// that set an address.
					if (market == 2) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr  = "tstore://SEARCH_ACTION/0/ICONIX ENTERTAINMENT";
					}
					else if (market == 3) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr = "cstore://search?N_ID=A&KEYWORD=ICONIX ENTERTAINMENT";
					}
					else if (market == 4) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr = "ozstore://SEARCH/ICONIX";
					}
					// Spaces in the search text are passed through unchanged, because Uri.parse
					// does not encode them.
					Uri mUri = Uri.parse(addr);
					Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
					// SINGLE_TOP reuses the target activity when it is already on top instead of
					// stacking a copy. Without the store app nothing takes the link and the tap does
					// nothing.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					try { startActivity(intent); } catch (ActivityNotFoundException e) { }
				}
			});
			// Same body as the iv_series1 handler, so all five images in this branch search one
			// store in the same way.
			iv_series2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String addr = "";
					if (market == 2) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr  = "tstore://SEARCH_ACTION/0/ICONIX ENTERTAINMENT";
					}
					else if (market == 3) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr = "cstore://search?N_ID=A&KEYWORD=ICONIX ENTERTAINMENT";
					}
					else if (market == 4) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr = "ozstore://SEARCH/ICONIX";
					}
					Uri mUri = Uri.parse(addr);
					Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					try { startActivity(intent); } catch (ActivityNotFoundException e) { }
				}
			});
			iv_series3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String addr = "";
					if (market == 2) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr  = "tstore://SEARCH_ACTION/0/ICONIX ENTERTAINMENT";
					}
					else if (market == 3) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr = "cstore://search?N_ID=A&KEYWORD=ICONIX ENTERTAINMENT";
					}
					else if (market == 4) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr = "ozstore://SEARCH/ICONIX";
					}
					Uri mUri = Uri.parse(addr);
					Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					try { startActivity(intent); } catch (ActivityNotFoundException e) { }
				}
			});
			iv_series4.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String addr = "";
					if (market == 2) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr  = "tstore://SEARCH_ACTION/0/ICONIX ENTERTAINMENT";
					}
					else if (market == 3) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr = "cstore://search?N_ID=A&KEYWORD=ICONIX ENTERTAINMENT";
					}
					else if (market == 4) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr = "ozstore://SEARCH/ICONIX";
					}
					Uri mUri = Uri.parse(addr);
					Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					try { startActivity(intent); } catch (ActivityNotFoundException e) { }
				}
			});
			iv_seriesf.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String addr = "";
					if (market == 2) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr  = "tstore://SEARCH_ACTION/0/ICONIX ENTERTAINMENT";
					}
					else if (market == 3) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr = "cstore://search?N_ID=A&KEYWORD=ICONIX ENTERTAINMENT";
					}
					else if (market == 4) {
						soundPool.play(sound1, 1, 1, 0, 0, 1);
						addr = "ozstore://SEARCH/ICONIX";
					}
					Uri mUri = Uri.parse(addr);
					Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					try { startActivity(intent); } catch (ActivityNotFoundException e) { }
				}
			});
		}
	}

	/**
	 * Saves this session's elapsed seconds into the stored totals each time the screen leaves the
	 * foreground.
	 */
	public void onPause() {
		super.onPause();
		st.end();	// store time
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the stored totals and restarts the clock, so time spent paused or in other
		// screens is not counted here.
		st.start();	// get stored time
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the loaded sound; no handler can play it after this.
		soundPool.release();
	}
}
