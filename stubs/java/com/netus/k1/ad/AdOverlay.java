// Stand-in for the 3D ad renderer: AdOverlay. Renders no 3D; it lays a plain panel naming the ad
// file over the activity's content. Tapping the panel reports ("AD Action", "1:1"), its "X"
// reports ("AD Action", "9:9"). Tags: TAG on the panel, TAG_CLOSE on the "X".
package com.netus.k1.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdOverlay {

	public static final String TAG = "AdOverlay";
	public static final String TAG_CLOSE = "AdOverlay.close";

	private static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";
	private static final AdOverlay object = new AdOverlay();

	private AdOverlay() {
	}

	public static AdOverlay getObject() {
		return object;
	}

	public void k1OnCreate(Activity activity, final AdCallback callback, Bundle bundle) {
		FrameLayout panel = new FrameLayout(activity);
		panel.setTag(TAG);
		panel.setBackgroundColor(0xC0000000);
		panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onTrigger("AD Action", "1:1");
			}
		});

		TextView file = new TextView(activity);
		file.setTextColor(Color.WHITE);
		file.setText(bundle != null ? bundle.getString(EXTRA_FILE_PATH) : null);
		panel.addView(file, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		TextView close = new TextView(activity);
		close.setTag(TAG_CLOSE);
		close.setText("X");
		close.setTextColor(Color.WHITE);
		close.setTextSize(24);
		close.setPadding(24, 12, 24, 12);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onTrigger("AD Action", "9:9");
			}
		});
		panel.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		activity.addContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		callback.onTrigger("AD Status", "Start Load");
	}

	public void k1OnDestory(Activity activity) {
		View content = activity.findViewById(android.R.id.content);
		View panel = content != null ? content.findViewWithTag(TAG) : null;
		if (panel != null) ((ViewGroup) panel.getParent()).removeView(panel);
	}
}
