/*
 * Shows the URL from the launching intent's "url" extra in an in-app WebView with close, back and
 * forward buttons and a bottom bar that slides away while the page scrolls. onCreate wires the
 * views, loads the page with headers from MZNetworkUtils and sends two analytics hits.
 * MZWebViewClient hands URLs that match CHECK_URLS to other apps through checkURL and shows the
 * progress bar while a page loads. ObservableWebView reports changes of scroll direction to
 * showBottomBar, which plays one slide at a time and keeps at most one opposite request in
 * nextAnim for the animation listeners to replay.
 */
package kr.co.briderix.iconix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import kr.co.briderix.iconix.common.ObservableWebView;
import kr.co.briderix.iconix.gcm.MZConstant;
import kr.co.briderix.iconix.network.MZNetworkUtils;

public class WebviewActivity extends Activity
{
	/**************************************************************
	 * Defines
	 **************************************************************/
	private ObservableWebView mWebview = null; 
	private ImageView imgBtnClose = null;
	private ImageView imgBtnBack = null;
	private ImageView imgBtnForward = null;
	private LinearLayout layoutBottomBar = null;
	private ProgressBar progressBar = null;
	
	/**************************************************************
	 * OnClickListener
	 **************************************************************/
	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Back and forward only move when the WebView history allows it, so a tap at either
			// end of the history does nothing.
			switch (v.getId())
	        {
				case R.id.imgBtnClose:	finish();
										break;
				
				case R.id.imgBtnBack:	if (mWebview.canGoBack())
										{
											mWebview.goBack(); 
										}
										break;
										
				case R.id.imgBtnForward:	if (mWebview.canGoForward())
											{
												mWebview.goForward(); 
											}
											break;
	        }
		}
	};
	
	/**
	 * 앱 URL과 구분을 지음
	 */
	String[] CHECK_URLS = 
		{
			"market://",
			"https://play.google.com",
			"tstore",
			"http://m.tstore.co.kr",
			"mailto:",
			"kakaolink:",
			"intent:kakaolink:"
		};
	
	/**
	 * onPageStarted and onPageFinished show and hide the progress bar. An SSL error also hides it,
	 * after the default handler has cancelled the load.
	 */
	private class MZWebViewClient extends WebViewClient
	{
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
			// CHECK_URLS 스킴은 외부 앱으로 넘기고 웹뷰 로딩은 하지 않는다.
			boolean isMobileSafe = checkURL(url);
		 
			if( isMobileSafe )	return true;
		  
            return super.shouldOverrideUrlLoading(view, url);
        }
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showLoadingDialog();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			dismissLoadingDialog();
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			dismissLoadingDialog();
		}
	};
	
	/**
	 * ObservableWebView only reports changes of direction, so one scroll gesture makes at most one
	 * showBottomBar call.
	 */
	private ObservableWebView.OnScrollChangeListener onScrollChangeListener = new ObservableWebView.OnScrollChangeListener() {
		
		@Override
		public void onScrollUp()
		{
			showBottomBar(true);
		}
		
		@Override
		public void onScrollDown()
		{
			showBottomBar(false);
		}
	};
	
	/**
	 * Steps back through the WebView history first, and only closes the activity when no earlier
	 * page remains.
	 */
	@Override
	public void onBackPressed() {
		if( mWebview.canGoBack() ){
			mWebview.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_webview);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		mWebview = (ObservableWebView)findViewById(R.id.webview);
		imgBtnClose = (ImageView)findViewById(R.id.imgBtnClose);
		imgBtnBack = (ImageView)findViewById(R.id.imgBtnBack);
		imgBtnForward = (ImageView)findViewById(R.id.imgBtnForward);
		layoutBottomBar = (LinearLayout)findViewById(R.id.layoutBottomBar);
		
		imgBtnClose.setOnClickListener(onClickListener);
		imgBtnBack.setOnClickListener(onClickListener);
		imgBtnForward.setOnClickListener(onClickListener);
		
		// initAnim has to run before the scroll listener is attached below, because showBottomBar
		// starts anim_up or anim_down and both are null until then.
		initAnim();
		
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		
		MZNetworkUtils networkUtils = new MZNetworkUtils();
		HashMap<String,String> header = networkUtils.getAesHeader(this);
		
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setWebViewClient(new MZWebViewClient());
		mWebview.setWebChromeClient(new WebChromeClient());
		mWebview.setOnScrollChangeListener(onScrollChangeListener);
		// The headers from getAesHeader go with this first request only; nothing in this class
		// adds them to later navigations.
		mWebview.loadUrl(url,header);
		
		Tracker t = ((ApplicationController)getApplication()).getTracker(ApplicationController.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("Common").setAction("Com_page").setLabel("Com_WebView").build());
		
		// The screen name is set before the AppView hit is built, so that hit is recorded under
		// it.
		t = ((ApplicationController)getApplication()).getTracker(ApplicationController.TrackerName.APP_TRACKER);
    	t.setScreenName("WebViewActivity");
    	t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * The null check makes both methods do nothing when the layout has no progressBar view.
	 */
	protected void showLoadingDialog() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	protected void dismissLoadingDialog() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * CHECK_URLS 로 시작하는 URL은 ACTION_VIEW 인텐트로 연다.
	 * intent:kakaolink: 는 kakaolink: 로 변환한다.
	 * @param url
	 * @return 처리했으면 true
	 */
	private boolean checkURL(String url)
	{
		// Matching is a plain prefix test in array order, and the first match wins. For example
		// "intent:kakaolink:abc" fails the "kakaolink:" entry, matches the last entry and is
		// opened as "kakaolink:abc".
		if(url != null)
		{
			for( int i = 0; i < CHECK_URLS.length; i++ )
			{ 			
				if(url.startsWith(CHECK_URLS[i]))
				{
					String link_url = url;
	
					if( CHECK_URLS[i].startsWith("intent:kakaolink:") )
					{
						link_url = link_url.replace("intent:kakaolink:", "kakaolink:");
					}
					
	                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link_url));
	                // A missing handler app is ignored, but true is still returned, so the WebView
	                // never loads a matched URL itself.
	                try { startActivity(intent); } catch (ActivityNotFoundException e) { }
	                
	                return true;
				}
			}
		}
		return false;
	}
	
	/**************************************************************
	 * 
	 * Bottom Button Show/Hide
	 * 
	 **************************************************************/
	private boolean isBannerAni = false;
	private int nextAnim = MZConstant.NEXT_ANIM_NULL; // 애니메이션 재생중에 자기 명령과 반대 애니메이션이 들어오면 저장해놨다가 재생
	
	/**
	 * Holds the slide that is running or last started (SHOW or HIDE). showBottomBar compares new
	 * requests with it to decide whether one needs queueing.
	 */
	private int curAnim = MZConstant.NEXT_ANIM_NULL;
	
	/**
	 * When the slide-up ends, a hide request that arrived during the animation is replayed.
	 */
	private Animation.AnimationListener btnUpListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
			isBannerAni = false;
			
			if( nextAnim == MZConstant.NEXT_ANIM_HIDE )
			{
				showBottomBar(false);
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
	};
	
	/**
	 * When the slide-down ends, a queued show is replayed and the queue is cleared.
	 */
	private Animation.AnimationListener btnDownListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
			isBannerAni = false;
			
			if( nextAnim == MZConstant.NEXT_ANIM_SHOW )
			{
				Log.d("MZIconix", "nextAnim = SHOW");
				showBottomBar(true);
			}
			
			nextAnim = MZConstant.NEXT_ANIM_NULL;
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
	};
	
	private Animation anim_up;
	private Animation anim_down;
	
	/**
	 * Fill-after keeps each animation's end transform once it finishes, and fill-before applies
	 * its start transform first, so the bar stays where the last slide left it.
	 */
	private void initAnim() {
		// Slide in from the bottom
		anim_up = AnimationUtils.loadAnimation(this, R.anim.appear_from_bottom_1sec);
		anim_up.setFillAfter(true);
		anim_up.setFillBefore(true);
		anim_up.setAnimationListener(btnUpListener);
		
		// Slide out to the bottom
		anim_down = AnimationUtils.loadAnimation(this, R.anim.disappear_to_bottom_1sec);
		anim_down.setFillAfter(true);
		anim_down.setFillBefore(true);
		anim_down.setAnimationListener(btnDownListener);
	}
	
	/**
	 * While a slide is running, the request is only stored in nextAnim, and it is dropped if it
	 * matches the running slide; otherwise the matching slide starts at once. Example: the bar is
	 * sliding down (curAnim HIDE) and the user scrolls up, so nextAnim becomes SHOW, and
	 * btnDownListener replays showBottomBar(true) when the slide ends.
	 */
	private void showBottomBar(boolean show) {
		try
		{
			Log.d("MZIconix",
					"showButton(" + show + ")");
			Log.d("MZIconix",
					"isBannerAni=" + isBannerAni);
			
			// Any earlier queued request is discarded, so only the latest call can be replayed.
			nextAnim = MZConstant.NEXT_ANIM_NULL;
			
			if (isBannerAni) {
				nextAnim = !show ? MZConstant.NEXT_ANIM_HIDE : MZConstant.NEXT_ANIM_SHOW;
				
				if( nextAnim == curAnim )
				{
					nextAnim = MZConstant.NEXT_ANIM_NULL;
				}
				
				Log.d("AnimStack","cur=" + curAnim + " next=" + nextAnim);
			} else {
				
				Log.d("AnimStack","cur=" + curAnim + " next=" + nextAnim);
				
				if (show) {
					isBannerAni = true;
					curAnim = MZConstant.NEXT_ANIM_SHOW;
					layoutBottomBar.startAnimation(anim_up);
				} else {
					isBannerAni = true;
					curAnim = MZConstant.NEXT_ANIM_HIDE;
					layoutBottomBar.startAnimation(anim_down);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
