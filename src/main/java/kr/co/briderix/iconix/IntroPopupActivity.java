/*
 * Shows an intro banner popup described entirely by the launching intent's extras, with a close
 * button, a "don't show today" check and an action button. onCreate binds views and listeners,
 * sets fonts, builds the item in initData and sends analytics events. initData loads the image
 * twice: Glide shows it at once, and a background thread then sizes the banner from the image's
 * width and height and replaces the picture with a masked copy. Closing or acting first stores or
 * clears today's dismiss date according to the check. Acting also logs the click and launches the
 * landing target before finishing.
 */
package kr.co.briderix.iconix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.briderix.iconix.common.MZLandingUtils;
import kr.co.briderix.iconix.common.MZPreferenceUtils;
import kr.co.briderix.iconix.item.ItemIntroBanner;
import kr.co.briderix.iconix.network.MZNetworkUtils;
import kr.co.briderix.iconix.util.MZBitmapUtils;
import kr.co.briderix.iconix.util.MZDisplayUtils;

public class IntroPopupActivity extends Activity {

	private ImageView imgBtnClose 	= null;
	private ImageView imgBanner 	= null;
	private ImageView imgBtnCheck 	= null;
	private TextView tvTodayCheck 	= null;
	private TextView tvBtnAction 	= null;
	
	/**
	 * Built once in initData from the intent extras. The click handlers read its id and landing
	 * fields.
	 */
	private ItemIntroBanner mItem 	= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_popup);
		
		imgBtnClose = (ImageView) findViewById(R.id.imgBtnClose);
		imgBanner 	= (ImageView) findViewById(R.id.imgBanner);
		imgBtnCheck = (ImageView) findViewById(R.id.imgBtnCheck);
		tvTodayCheck= (TextView) findViewById(R.id.tvTodayCheck);
		tvBtnAction = (TextView) findViewById(R.id.tvBtnAction);
		
		imgBanner.setOnClickListener(onClickListener);
		imgBtnClose.setOnClickListener(onClickListener);
		imgBtnCheck.setOnClickListener(onClickListener);
		tvBtnAction.setOnClickListener(onClickListener);
		
		Typeface tf = Typeface.createFromAsset( getAssets(), "NanumBarunGothic.ttf" ); 
		if( tf != null ) tvTodayCheck.setTypeface( tf );
		Typeface tfb = Typeface.createFromAsset( getAssets(), "NanumBarunGothicBold.ttf" ); 
		if( tfb != null ) tvBtnAction.setTypeface( tfb );
		
		initData();
		
		// GA - Event
		Tracker t = ((ApplicationController) this.getApplication()).getTracker(ApplicationController.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("Common").setAction("Com_page").setLabel("Com_IntroPopup").build());
		
		// GA - Screen View
	    t = ((ApplicationController)getApplication()).getTracker(ApplicationController.TrackerName.APP_TRACKER);
	    t.setScreenName("IntroPopupActivity");
	    t.send(new HitBuilders.AppViewBuilder().build());
		
	}

	private void initData()
	{
		String id 			= getIntent().getStringExtra("id");
		String image 		= getIntent().getStringExtra("image");
		String button_name 	= getIntent().getStringExtra("button_name");
		// A missing landing_type extra becomes 0.
		int landing_type 	= getIntent().getIntExtra("landing_type", 0);
		String landing_value = getIntent().getStringExtra("landing_value");
		
		mItem = new ItemIntroBanner(id, image, button_name, landing_type, landing_value);
		
		// A missing or empty image URL leaves the banner empty, while the button text and view log
		// still go ahead.
		if( mItem != null && mItem.image != null && mItem.image.length() > 0 )
		{
			Glide.with(this).load(mItem.image).centerCrop().into(imgBanner);

			// Size and image are read off the main thread; the view is updated back on it.
			new Thread(new Runnable() { public void run() {
				MZBitmapUtils bitmapUtils = new MZBitmapUtils();

				final int[] XY = bitmapUtils.getBitmapWidthHeightFromUrl( mItem.image );

				final Bitmap bitmap = getMaskedBitmap( getResources(), XY[0], XY[1], mItem.image, R.drawable.mask_top_round );

				runOnUiThread(new Runnable() { public void run() {
					// A zero or unknown size keeps the layout's own banner size and only swaps the
					// image.
					if( XY[0] > 0 && XY[1] > 0 )
					{
						int playIconWidth = MZDisplayUtils.getPixelFromDP(getBaseContext(), 47);
						int _bannerWidth = MZDisplayUtils.getScreenWidth( IntroPopupActivity.this ) - playIconWidth;
						// Height keeps the image's aspect ratio. For a 1000x500 image on a screen
						// whose width minus the 47dp play icon is 640 px, the banner becomes
						// 640x320.
						int _bannerHeight = (_bannerWidth * XY[1]) / XY[0];

						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( _bannerWidth, _bannerHeight );
						imgBanner.setLayoutParams(param);
					}

					// Cancels Glide's load, which would otherwise replace the masked image when it ends.
					Glide.clear( imgBanner );
					imgBanner.setImageBitmap( bitmap );
				} });
			} }).start();
		}
		
		tvBtnAction.setText( mItem.button );
		
		// A failure while sending the view log is printed and ignored so the popup still shows.
		try
		{
			// Ad log - intro view
			MZNetworkUtils networkUtils = new MZNetworkUtils();
			networkUtils.requestAdLogIntroView( this, mItem.id );
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Loads the image from the URL and masks it with the banner's background drawable. Null when
	 * the image cannot be loaded; unmasked when its size is unknown.
	 */
	@SuppressLint("NewApi")
	public Bitmap getMaskedBitmap( Resources res, int inputWidth, int inputHeight, String sourceUrl,
			int maskResId)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			options.inMutable = true;
		}
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		MZBitmapUtils bitmapUtils = new MZBitmapUtils();
		Bitmap bitmap = bitmapUtils.decodeBitmapFromImageUrl( sourceUrl );
		if ( bitmap == null || inputWidth <= 0 || inputHeight <= 0 ) return bitmap;
		
		// A Canvas can only draw into a mutable bitmap, so an immutable decode is copied to
		// ARGB_8888 and the original is recycled.
		if ( !bitmap.isMutable() ) 
		{ // if the bitmap isn't mutable
			Bitmap ARGB8888BImage = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			bitmap.recycle();
			bitmap = ARGB8888BImage;
		}
		
		bitmap.setHasAlpha(true);

		Canvas canvas = new Canvas(bitmap);

		// The mask is drawn from the banner view's current background drawable at inputWidth by
		// inputHeight.
		Drawable drawable = imgBanner.getBackground();
		
		Bitmap mask = bitmapUtils.decodeBitmapFromResource( inputWidth, inputHeight, drawable );

		Paint paint = new Paint();
		// DST_IN keeps each image pixel only as far as the mask is opaque there, so transparent
		// mask areas such as rounded corners become transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0, paint);
		mask.recycle();

		return bitmap;
	}
	
	
	/**
	 * 오늘 날자 그만보기 하도록 해주자
	 * @param check 체크정보
	 */
	private void setTodayDismiss(boolean check)
	{
		Log.d("checkToday" , "setTodayDismiss("+check+")");
		
		MZPreferenceUtils prefUtils = new MZPreferenceUtils( this );
		String key = prefUtils.getIntroPopupDismissDateKey();
		
		// The date is stored as an eight-digit year-month-day string in the device's time zone.
		// Unchecking removes the key so that no date is stored.
		String currentDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
		
		if( check )
		{
			prefUtils.setString(key, ""+currentDate);
			Log.d("checkToday" , "check"+key+" : "+currentDate);
		}
		else
		{
			prefUtils.remove(key);
			Log.d("checkToday" , "uncheck"+key);
		}
		
	}
	
	/**
	 * Close, banner and action button all save the check state first. The check image only toggles
	 * its selected state, which is the state those saves read.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			switch( v.getId() )
			{
				case R.id.imgBtnClose:
					setTodayDismiss( imgBtnCheck.isSelected() );
					finish();
					break;
					
				case R.id.imgBanner:
					setTodayDismiss( imgBtnCheck.isSelected() );
					doAction();
					break;

				case R.id.imgBtnCheck:
					imgBtnCheck.setSelected( !imgBtnCheck.isSelected() );
					break;
					
				case R.id.tvBtnAction:
					setTodayDismiss( imgBtnCheck.isSelected() );
					doAction();
					break;
			}
			
		}
	};
	
	
	/**
	 * Failures in the log and analytics calls are swallowed so the landing action and finish still
	 * run.
	 */
	private void doAction()
	{
		try
		{
			// Ad log - intro click
			MZNetworkUtils networkUtils = new MZNetworkUtils();
			networkUtils.requestAdLogIntroClick( this, mItem.id );
			
			Tracker t = ((ApplicationController) this.getApplication()).getTracker(ApplicationController.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder().setCategory("Common").setAction("Com_click").setLabel("Com_IntroPopup_Yes_Click").build());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		MZLandingUtils landingUtils = new MZLandingUtils();
		// The landing target is chosen by landing_type and landing_value from the intent, and then
		// the popup closes.
		landingUtils.startAppBannerAction( this, mItem.landing_type, mItem.landing_value );
		finish();
	}
}
