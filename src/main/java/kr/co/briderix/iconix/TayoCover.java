/*
 * Runs the app's main screen: a cover-flow carousel of four reflected images whose selection
 * decides what a tap on the click area opens, top buttons that toggle looping background music or
 * open other screens, and title and ending images that play videos from external storage. onCreate
 * builds the views, starts the music, loads five effect sounds into a static SoundPool used
 * through playSound, and starts a handler loop that replays the title and ending animation every
 * 2000 ms. On launch and on each new intent, checkPopup first tries a push landing taken from the
 * intent extras and, only if none ran, fetches an intro banner unless the popup was dismissed
 * today. The lifecycle methods pause and resume the music, the animation loop, the ad view and a
 * TayoTimeUtil, and a resume while the screen is locked hands the music restore to an unlock
 * receiver.
 */
package kr.co.briderix.iconix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import kr.co.briderix.iconix.common.MZLandingUtils;
import kr.co.briderix.iconix.common.MZPreferenceUtils;
import kr.co.briderix.iconix.item.ItemIntroBanner;
import kr.co.briderix.iconix.network.MZNetworkUtils;
import kr.co.briderix.iconix.network.OnNetworkCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the activity's own click listener it serves iv_click and ll_click, but onClick acts only on
 * the ll_click id.
 */
public class TayoCover extends Activity implements View.OnClickListener {
	private ImageView btntop1, btntop2, btntop3, btntop4 ;
	private ImageView title, ending;
	/**
	 * Static so the static playSound can reach the pool; sound holds the load IDs, with index 0
	 * button, 1 change, 2 loading, 3 menu and 4 select.
	 */
	private static SoundPool soundPool;
	private static int[] sound;
	Animation mAni1, mAni2;
	int sound1, sound2, sound3;
	/**
	 * Static, so the user's music choice outlives this instance within the process; onResume and
	 * UnlockReceiver read it to choose between play and pause.
	 */
	private static boolean isMusic = true;
	TayoTimeUtil st;
	private MediaPlayer player;
	private static AdView adView;
	boolean is2nd = false;
	int intMusicImg = 1;
	int intTimeImg = 1;
	private ImageView iv_click;
	private LinearLayout ll_click;
	private TextView tv_title;
	/**
	 * Always mSelectedPosition + 1, giving 1..4 for the four carousel images; onClick switches on
	 * it.
	 */
	int albumNumber = 0;
	String[] arrTitle = null;
	private Intent intent;
	/**
	 * Non-null only while the receiver is registered, which lets onPause and the receiver itself
	 * unregister it at most once.
	 */
	UnlockReceiver unlockReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationController.appRunning = true;
		setContentView(R.layout.layout_snil_main);

		adView = (AdView) findViewById(R.id.adview);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		arrTitle = getResources().getStringArray(R.array.arr_title);
		CoverFlow coverFlow = (CoverFlow) findViewById(R.id.coverflow);   
        coverFlow.setAdapter(new ImageAdapter(this));
		ImageAdapter coverImageAdapter =  new ImageAdapter(this);
		// Position 1 gives albumNumber = 2, which the ll_click handler maps to the first video
		// case.
		mSelectedPosition = 1;
		albumNumber = mSelectedPosition + 1;
        // The reflected views must be built before the adapter is attached, because getView
        // returns entries of an array that stays null until this call fills it.
        coverImageAdapter.createReflectedImages();
        coverFlow.setAdapter(coverImageAdapter);
        coverFlow.setSpacing(-15);
        coverFlow.setSelection(mSelectedPosition, true);
        coverFlow.setAnimationDuration(1500);
        coverFlow.setMaxZoom(-220);
        coverFlow.setMaxRotationAngle(180);
        // albumNumber is always position + 1, so positions 0..3 map to switch cases 1..4 in
        // onClick; arrTitle needs at least as many entries as the adapter has images.
        coverFlow.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){ 
				mSelectedPosition = position;
				albumNumber = mSelectedPosition + 1;
				tv_title.setText(arrTitle[mSelectedPosition]);
            }
            public void onNothingSelected(AdapterView<?> parent){ 
				
            }
        });
		coverFlow.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false leaves the event unconsumed, so the carousel still scrolls after
				// the select sound plays.
				playSound(4);
				return false;
			}
		});
		iv_click = (ImageView) findViewById(R.id.iv_click);
		iv_click.setOnClickListener(this);

		ll_click = (LinearLayout) findViewById(R.id.ll_click);
		ll_click.setOnClickListener(this);

		try
		{
			// If create fails and returns null, the next call throws, the empty catch swallows it,
			// and player stays null, which is why every later use checks it.
			player = MediaPlayer.create(this, R.raw.bgm);
			player.setVolume(0.8f, 0.8f);
			player.setLooping(true);
			player.start();
		}
		catch (Exception e)
		{
		}

		// One stream at most, so a new effect does not overlap one that is still playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		sound = new int[5];
		sound[0] = soundPool.load(this, R.raw.button, 1);
		sound[1] = soundPool.load(this, R.raw.change, 1);
		sound[2] = soundPool.load(this, R.raw.loading, 1);
		sound[3] = soundPool.load(this, R.raw.menu, 1);
		sound[4] = soundPool.load(this, R.raw.select, 1);

		tv_title = (TextView) findViewById(R.id.tv_title); 
		// Initial caption for the preselected image; onItemSelected replaces it with the matching
		// arrTitle entry.
		tv_title.setText("새내기 버스의 하루");
		btntop1 = (ImageView) findViewById(R.id.btntop1);
		btntop2 = (ImageView) findViewById(R.id.btntop2);
		btntop3 = (ImageView) findViewById(R.id.btntop3);
		btntop4 = (ImageView) findViewById(R.id.btntop4);

		title = (ImageView) findViewById(R.id.title);
		ending = (ImageView) findViewById(R.id.ending);
		try
		{
			int widths = getWallpaperDesiredMinimumWidth();
			// On devices whose desired wallpaper width is exactly 1280 or 1600, title and ending
			// are enlarged to 210 by 178 pixels and the caption to size 30; a failure here leaves
			// the layout sizes unchanged.
			if (widths == 1280 || widths == 1600)
			{


				ViewGroup.LayoutParams params1 = title.getLayoutParams();
				params1.height = 178;
				params1.width = 210;
				title.setLayoutParams(params1);

				ViewGroup.LayoutParams params2 = ending.getLayoutParams();
				params2.height = 178;
				params2.width = 210;
				ending.setLayoutParams(params2);

				tv_title.setTextSize(30.0f);
				Log.i("asdwww", widths + " ");
			}
		}
		catch (Exception e)
		{

		}

		Log.i("asdwww", getWallpaperDesiredMinimumWidth() + "        " + getWallpaperDesiredMinimumHeight());

		mAni1 = AnimationUtils.loadAnimation(this, R.anim.series);
		mAni2 = AnimationUtils.loadAnimation(this, R.anim.time);

		// Starts the self-reposting loop r; onPause removes it and an unlocked onResume posts it
		// again.
		h.post(r);

		btntop1.startAnimation(mAni1);
		btntop2.startAnimation(mAni1);
		btntop3.startAnimation(mAni1);
		btntop4.startAnimation(mAni1);

		btntop4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					playSound(4);
					if (isMusic == true) {
						if (player != null) player.pause();
						isMusic = false;
						btntop4.setImageResource(R.drawable.btn_nospeakerbtn);
					}
					else if (isMusic == false) {
						if (player != null) player.start();
						isMusic = true;
						btntop4.setImageResource(R.drawable.btn_speakerbtn);
						intMusicImg = 1;
					}
				}
			});

		btntop2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					playSound(3);

					Intent intent = new Intent(TayoCover.this, TayoSeries.class);
					startActivity(intent);
				}
			});

		btntop3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					playSound(4);
					intent = new Intent(TayoCover.this, TayoTime.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
			});

		btntop1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					playSound(3);
					intent = new Intent(TayoCover.this, TayoInfo.class);
					startActivity(intent);
				}
			});

		title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					playSound(4);
					// Builds <external storage><vod_subpath>Opening.mp4 and hands it to VideoView
					// as the video_path extra, pausing the music while the video plays; ending
					// does the same with Ending.mp4.
					String filePath = Environment.getExternalStorageDirectory().getPath();
					String path = filePath + getString(R.string.vod_subpath) + "Opening.mp4";
					Intent intent = new Intent(TayoCover.this, VideoView.class);
					intent.putExtra("video_path", path);
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivity(intent);
					if (player != null) player.pause();
				}
			});

		ending.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					playSound(4);
					String filePath = Environment.getExternalStorageDirectory().getPath();
					String path = filePath + getString(R.string.vod_subpath) + "Ending.mp4";
					Intent intent = new Intent(TayoCover.this, VideoView.class);
					intent.putExtra("video_path", path);
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivity(intent);
					if (player != null) player.pause();
				}
			});

		// Created here because onResume, which always follows onCreate, calls st.start and onPause
		// calls st.end.
		st = new TayoTimeUtil(this);
		
		checkPopup();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("push", "onNewIntent");

		// showNotificationPopup reads getIntent(), so without this it would see the launch
		// intent's extras instead of the new push extras.
		setIntent(intent);
		
		checkPopup();
	}

	/**
	 * A push landing and the intro popup never start together; after a landing opened under
	 * REQUEST_PUSH_ACTION returns, onActivityResult shows the intro instead.
	 */
	private void checkPopup() {
		boolean checkNoti = showNotificationPopup();
		if (!checkNoti) {
			showIntroPopup();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 푸시 랜딩(REQUEST_PUSH_ACTION)에서 돌아오면 잠시 후 인트로 팝업을 표시
		if (requestCode == MZLandingUtils.REQUEST_PUSH_ACTION) {
			// Waits 1000 ms after returning from the landing screen before checking for the intro
			// popup.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					showIntroPopup();
				}
			}, 1000);
		}
	}

	/**
	 * Returns true only when a non-empty pushid is present and lnktype is not "0" ignoring case; a
	 * missing lnktype also counts as not "0" and is passed on as null, and any exception leaves
	 * the result false so the intro popup follows.
	 */
	private boolean showNotificationPopup() {
		boolean result = false;
		try {
			String pushid = getIntent().getStringExtra("pushid");
			if (pushid != null && pushid.length() > 0) {
				// 푸시ID를 서버로 전달
				MZNetworkUtils networkUtils = new MZNetworkUtils();
				networkUtils.requestPushClick(getApplicationContext(), pushid);
				
				// 링크 타입이 "0"이 아니면 푸시 동작을 실행
				String link_type = getIntent().getStringExtra("lnktype");
				String lnkInfo = getIntent().getStringExtra("lnkinfo");
				if (!"0".equalsIgnoreCase(link_type)) {
					MZLandingUtils landingUtils = new MZLandingUtils();
					landingUtils.startPushAction(this, link_type, lnkInfo);
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The date is an eight-digit year, month and day string, so the popup is fetched at most once
	 * per calendar day after it has been dismissed.
	 */
	private void showIntroPopup() {
		// 저장된 인트로팝업 닫은 날짜와 비교
		// 저장된 날짜가 없거나 오늘 날짜와 다르면 서버에서 인트로 내려받음
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		MZPreferenceUtils prefUtils = new MZPreferenceUtils(this);
		String dismissDateKey = prefUtils.getIntroPopupDismissDateKey();
		String dismissDate = prefUtils.getString(dismissDateKey);
		if (dismissDate == null || !dismissDate.equalsIgnoreCase(today)) {
			initIntro();					
		}
	}
	
	/**
	 * Network failure is ignored, so no popup appears; a missing key or wrong type in the reply
	 * throws JSONException, which is logged and likewise shows nothing.
	 */
	private void initIntro() {
		MZNetworkUtils networkUtils = new MZNetworkUtils();
		networkUtils.requestIntroBannerList(this, new OnNetworkCallback() {

			public void onFail(String msg) {
			}

			public void onSuccess(JSONObject obj) {
				try {
					String msg = obj.getString("msg");
					
					if ("OK".equalsIgnoreCase(msg)) {
						JSONArray intros = obj.getJSONArray("intros");
						if (intros == null || intros.length() == 0) return;
						
						// 요청한 인트로를 랜덤으로 노출 처리
						Random random = new Random();
						// Picks one banner uniformly at random; with three intros the index is 0,
						// 1 or 2.
						int index = random.nextInt(intros.length());
						
						JSONObject element = intros.getJSONObject(index);
						String id = element.getString("intro_id");
						String image = element.getString("image");
						String button = element.getString("button");
						int landing_type = element.getInt("landing_type");
						String landing_value = element.getString("landing_value");
						
						ItemIntroBanner item = new ItemIntroBanner();
						item.init(id, image, button, landing_type, landing_value);
						
						// The banner fields travel to IntroPopupActivity as extras under the keys
						// id, image, button_name, landing_type and landing_value.
						Intent intent = new Intent(TayoCover.this, IntroPopupActivity.class);
						intent.putExtra("id", item.id);
						intent.putExtra("image", item.image);
						intent.putExtra("button_name", item.button);
						intent.putExtra("landing_type", item.landing_type);
						intent.putExtra("landing_value", item.landing_value);
						TayoCover.this.startActivity(intent);						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	@Override 
	public void onBackPressed() { 
		// Confirming ends the activity and then kills the whole process; cancelling just closes
		// the dialog and leaves everything running.
		AlertDialog.Builder finishDialog = new AlertDialog.Builder(this);
		finishDialog.setTitle(getResources().getString(R.string.app_name))
				.setMessage("종료하시겠습니까?")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			finishDialog.create().show();
	}

	/**
	 * Prebuilds one ImageView per drawable, each with a faded mirror image below it, and hands
	 * those same views back from getView.
	 */
	public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;
        private FileInputStream fis;
		private Integer[] mImageIds = {R.drawable.i_0, R.drawable.i_1, R.drawable.i_2, R.drawable.i_000};   
        private ImageView[] mImages;  

        public ImageAdapter(Context c) {
            mContext = c;
            mImages = new ImageView[mImageIds.length];
        }

        /**
         * For a 200 by 300 image the result is 200 by 450: the original at the top, a 4-pixel
         * strip in the default black paint at rows 300 to 304, and the flipped bottom half drawn
         * from row 304, whose last 4 rows fall outside the bitmap.
         */
        public boolean createReflectedImages() {
            final int reflectionGap = 4;
            int index = 0;
            for (int imageId : mImageIds) {
                Bitmap originalImage = BitmapFactory.decodeResource(getResources(), imageId); 
                int width = originalImage.getWidth();
                int height = originalImage.getHeight();
                Matrix matrix = new Matrix(); matrix.preScale(1, -1);
                Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);
                Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmapWithReflection);
                canvas.drawBitmap(originalImage, 0, 0, null);
                Paint defaultPaint = new Paint();
                canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);
                canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

                Paint paint = new Paint();
                // With DST_IN the reflection keeps its colour but takes the gradient's alpha,
                // fading from 0x70 at the bottom edge of the original to fully transparent at the
                // foot.
                LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);

                ImageView imageView = new ImageView(mContext);
				imageView.setImageBitmap(bitmapWithReflection);
				
				try
				{
					// Item size follows the wallpaper's desired height: with 1280, sumSize is 320
					// and sn is 160, giving a 320 wide by 480 high cell, always a 2:3 ratio.
					int h = getWallpaperDesiredMinimumHeight();
					int w = getWallpaperDesiredMinimumWidth();
					
					int sumSize = h/4;
					int sn = sumSize / 2;
					Log.i("asdwww", "sumSize    " + sumSize  + "    " + "sn    " + sn);
					imageView.setLayoutParams(new Gallery.LayoutParams(sn*2, sn*3));
					
					Log.v("Still", "Wallpaper size=" + w + "x" + h);
				}
				catch (Exception e)
				{
					Log.e("Still", "Setting wallpaper failed.", e);
				}

				
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Filled in mImageIds order, so mImages[position] shows the drawable at the same
                // position.
                mImages[index++] = imageView;
            }
            return true;
        }

        public int getCount() {
            return mImageIds.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Halves the scale for each step away from the centre: offset 0 gives 1, 1 gives 0.5, 2
         * gives 0.25; focused plays no part.
         */
        public float getScale(boolean focused, int offset) {
            return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));
        }

        /**
         * convertView is never reused; the prebuilt view is returned as is, so position must lie
         * in 0..3.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            return mImages[position];
        }
    }
	
	private int mSelectedPosition;
	
	final Handler h = new Handler();
	/**
	 * Reposts itself every 2000 ms, so the title and ending animation repeats until onPause
	 * removes it.
	 */
	final Runnable r = new Runnable()
	{
		public void run()
		{
			ending.startAnimation(mAni2);
			title.startAnimation(mAni2);
			h.postDelayed(r, 2000);
		}
	};

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.ll_click) {
			playSound(4);
			// Cases 1 and 4 open Pororotv; cases 2 and 3 play video 1 or 2 (albumNumber - 1),
			// e.g. <storage><vod_subpath><tayo_ver>1.mp4 for case 2.
			switch (albumNumber) {
				case 0:  
					
					break;  

				case 1:  
					Intent intent = new Intent(TayoCover.this, Pororotv.class);
					startActivity(intent);
					break;  

				case 2:  
					String filePath1 = Environment.getExternalStorageDirectory().getPath() + getString(R.string.vod_subpath);
					String path2 = filePath1 + getString(R.string.tayo_ver) + (albumNumber - 1) + ".mp4" ;	
					Intent intent2 = new Intent(TayoCover.this, VideoView.class);
					intent2.putExtra("video_path", path2);		
					intent2.setAction(Intent.ACTION_GET_CONTENT);
					startActivity(intent2);
					if (player != null) player.pause();
					break;  

				case 3:  
					String filePath2 = Environment.getExternalStorageDirectory().getPath() + getString(R.string.vod_subpath);
					String path3 = filePath2 + getString(R.string.tayo_ver) + (albumNumber - 1) + ".mp4" ;						
					Intent intent3 = new Intent(TayoCover.this, VideoView.class);
					intent3.putExtra("video_path", path3);		
					intent3.setAction(Intent.ACTION_GET_CONTENT);
					startActivity(intent3);
					if (player != null) player.pause();
					break;  	
					
				case 4:  
					Intent intent4 = new Intent(TayoCover.this, Pororotv.class);
					startActivity(intent4);
					break;  	
			} 
		}
	}

	@Override
	public void onStart() {

		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	} 

	@Override
	public void onPause() {
		super.onPause();
		// Only the player is paused; isMusic keeps the user's choice so the next resume or unlock
		// can restore it.
		if (player != null) player.pause(); 
		if (h != null)
		try
		{
			h.removeCallbacks(r);
		}
		catch (Exception e)
		{}

		// The unlock receiver goes with the pause; a locked resume registers it again.
		if (unlockReceiver != null)
		{
			unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}

		st.end();
		if (adView != null) adView.pause();
	}

	@Override
	protected void onDestroy()
	{
		ApplicationController.appRunning = false;
		
		// The static ad view is destroyed only when the activity is really finishing, not on a
		// destroy for a configuration change.
		if ( isFinishing() == true )
		{
			if (adView != null) adView.destroy();
		}
		if (player != null) player.release();
		// After this release playSound must not be called until a new onCreate builds and loads
		// the pool again.
		soundPool.release();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		KeyguardManager km = (KeyguardManager)this.getSystemService(KEYGUARD_SERVICE); 
		// While the keyguard is up, neither the music nor the animation loop is restarted here;
		// the receiver restores the music once the user unlocks.
		boolean locked = km.inKeyguardRestrictedInputMode();
		if (locked) {
			// 잠금 해제 후 음악 상태를 복원하기 위해 수신기 등록
			IntentFilter unlockReceiverfilter = new IntentFilter();
			unlockReceiverfilter.addAction(Intent.ACTION_USER_PRESENT);
			unlockReceiver = new UnlockReceiver();			
			this.registerReceiver(unlockReceiver, unlockReceiverfilter);
			Log.i("asdwww", "lock");
		}
		else {
			if (isMusic == true ) {
				Log.i("asdwww", "music");
				if (player != null) player.start();
				
			}
			else {
				Log.i("asdwww", "music2");
				btntop4.setImageResource(R.drawable.btn_nospeakerbtn);
				if (player != null) player.pause();
			}
			if (h != null)
			{
				// Replaces the loop that onCreate posted, so only one runs.
				h.removeCallbacks(r);
				h.post(r);
			}
		}
		
		// Runs on both the locked and unlocked path, pairing with the st.end call in onPause.
		st.start();
		if (adView != null) adView.resume();
	}
	
	private class UnlockReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Applies the saved music choice, then unregisters itself and clears the field so
			// onPause does not unregister it a second time.
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT))
			{				
				if (player != null) {
					Log.i("asdwww", "music3");
					if (isMusic == true ) {
						Log.i("asdwww", "music4");
						player.start();

					}
					else {
						Log.i("asdwww", "music5");
						btntop4.setImageResource(R.drawable.btn_nospeakerbtn);
						player.pause();
					}
				}
				
				if (unlockReceiver != null)
				{
					unregisterReceiver(unlockReceiver);
					unlockReceiver = null;
				}
			}
		}
	}

	/**
	 * i must be 0..4 and onCreate must have loaded the pool; each effect plays once at full
	 * volume, priority 0 and normal rate.
	 */
	public static void playSound(int i) {
		soundPool.play(sound[i], 1, 1, 0, 0, 1);
	}

}
