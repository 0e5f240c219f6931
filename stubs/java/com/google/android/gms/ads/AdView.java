// Stand-in for Google Play services ads: AdView, a banner view a layout can hold. Serves no ads;
// it draws a grey box with the word "AD" (50dp high when the layout leaves the height open).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
		setContentDescription("AD");
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(20 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Nothing loads here, and no AdListener is ever told of a result, unlike the Play services
	 * AdView.
	 */
	public void loadAd(AdRequest request) {
		Log.d("AdView", "loadAd");
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (50 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText("AD", getWidth() / 2f, (getHeight() + paint.getTextSize() * 0.7f) / 2f, paint);
	}
}
