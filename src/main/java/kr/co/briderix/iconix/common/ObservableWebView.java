/*
 * Extends WebView to report vertical scroll direction to one listener, and calls it only when the
 * direction flips. state holds the last reported direction and starts at IDLE, so the first
 * movement either way always fires.
 */
package kr.co.briderix.iconix.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

	public interface OnScrollChangeListener {
		void onScrollDown();

		void onScrollUp();
	}

	private final int IDLE = 0;
	private final int UP = 1;
	private final int DOWN = -1;

	private int state = IDLE;

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableWebView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// 스크롤 방향이 바뀔 때만 리스너를 호출한다
		if (onScrollChangeListener != null) {
			// Example: t goes 0, 10, 20, 15. The move to 10 fires onScrollDown, 20 fires nothing,
			// and 15 fires onScrollUp. An unchanged t never fires, and state is left alone while
			// no listener is set.
			if (t > oldt && state != DOWN) { // 이전보다 내려가고 있다?
				state = DOWN;
				onScrollChangeListener.onScrollDown();
			} else if (t < oldt && state != UP) { // 이전보다 올라가고 있다?
				state = UP;
				onScrollChangeListener.onScrollUp();
			}
		}
	}

	private OnScrollChangeListener onScrollChangeListener;

	public void setOnScrollChangeListener(OnScrollChangeListener l) {
		onScrollChangeListener = l;
	}

	public OnScrollChangeListener getOnScrollChangeListener() {
		return onScrollChangeListener;
	}
}
