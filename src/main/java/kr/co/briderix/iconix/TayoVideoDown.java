/*
 * Checks whether four video files are fully present on external storage, downloads the missing
 * ones over HTTP, then moves on to the intro screen. onCreate builds the file-name and
 * expected-size lists from string resources and asks getDownloadState for one of three states.
 * Each state leads to a dialog or straight to the intro. downloadMovie streams each missing file
 * through DownloadMovieURL on a background thread and posts every UI change to the main-thread
 * handler. The mResumed flag is shared across threads: onResume sets it and cancel clears it,
 * which stops the read loop and skips the remaining files.
 */
package kr.co.briderix.iconix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class TayoVideoDown extends NoSearchActivity {
	
	Bundle extras;

	ProgressDialog mProgressDialog;	// 동영상 다운로드 프로그래스바
	Thread threadDownload;
	
	/**
	 * Shared between DownloadMovieURL and connectClose; reassigned for each file, so connectClose
	 * closes whichever connection and streams were opened last.
	 */
	HttpURLConnection conn = null;
	InputStream is = null;
	FileOutputStream fos = null;

	/**
	 * Stays true unless getDownloadState finds an existing file shorter than its expected size.
	 */
	boolean isUseFile = true;
	
	/**
	 * Byte counts for the current file only; the progress dialog shows them in KB by dividing by
	 * 1024.
	 */
	private int totalDownloadLength = 0;
	private int nowDownloadLength = 0;
	private boolean mResumed = false;
	/**
	 * Set only when the completion dialog is shown; cancel deletes the current file only while
	 * this is false.
	 */
	private boolean isDownloadComplete = false;
	
	/**
	 * Parallel lists: the name at index i pairs with the expected byte size at index i, which is
	 * parsed with Long.parseLong, so a non-numeric size throws NumberFormatException.
	 */
	private ArrayList<String> arrFiles = new ArrayList<String>();
	private ArrayList<String> arrFilesSize = new ArrayList<String>();
	
	/**
	 * Written by the download thread and read on the main thread for the dialog message and by
	 * cancel.
	 */
	private int intNowFile = 0;
	private int intNowFilePause = 0;
	
	PowerManager mPm = null; // pm 객체, 화면켜져있게, cpu켜져있게
	PowerManager.WakeLock mWakeLock = null;
	
	WifiManager.WifiLock wifiLock = null;
	WifiManager wifiManager = null;
	
	//dialog flag
	private static final int DOWNLOAD_FAIL = 0;
	private static final int STORAGE_FAIL = 2;
	
	/**
	 * Created while the activity is being constructed on the main thread, so every posted runnable
	 * runs on the UI thread in the order it was posted.
	 */
	final Handler handler = new Handler();	// 핸들러
	final Runnable mProgressDownView = new Runnable() {	// 프로그래스바 증가.
		public void run() {
			// Example: after two full 3000-byte reads, 6000 / 1024 gives progress 5.
			mProgressDialog.setProgress(nowDownloadLength / 1024);
		}
	};
	
	final Runnable mDownloadFail = new Runnable() {	// 동영상 다운로드 실패
		public void run() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}	
			// showDialog builds the dialog through onCreateDialog on first use and reuses it
			// afterwards.
			showDialog(DOWNLOAD_FAIL);
		}
	};
	
	final Runnable mExternalStorageFail = new Runnable() { // 외부 저장소 사용 불가
		public void run() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			showDialog(STORAGE_FAIL);		
		}
	};
	
	final Runnable mDownloadComplete = new Runnable() {	// 동영상 다운로드 완료
		public void run() {
			// After cancel, mResumed is false, so no dialog is shown and isDownloadComplete stays
			// false.
			if (mResumed) {
				isDownloadComplete = true;
				AlertDialog ad = new AlertDialog.Builder(TayoVideoDown.this)
				.setTitle("동영상 다운로드가 완료되었습니다")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {						
						startIntroActivity();
					}
				})
				.show();
			}
		}
	};
	
	final Runnable mProgressBar = new Runnable() { // 동영상 다운로드 프로그래스바 생성
		public void run() {
			mProgressDialog = new ProgressDialog(TayoVideoDown.this);
			// Shows a 1-based counter: intNowFile 0 with four names gives "1/4".
			mProgressDialog.setMessage(" 동영상을 다운로드 중입니다. " + (intNowFile + 1) + "/" + arrFiles.size() + "\n동영상 다운로드중에는 앱을 강제로 종료하지 마시기 바랍니다.\n다운로드를 취소하시려면 취소버튼을 클릭하세요.");
			mProgressDialog.setTitle("동영상 다운로드");
			mProgressDialog.setIndeterminate(false);
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        // The back key cannot close it, so the cancel button, which calls cancel(), is the
	        // only way out.
	        mProgressDialog.setCancelable(false);
	        mProgressDialog.setButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					cancel();
				}
			});
	        mProgressDialog.show();			
		}
	};
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // When the app is already running, the activity finishes here, and the lock objects below
        // are never created.
        if (ApplicationController.appRunning) {
        	finish();
        }
        else {
			// Get tracker.
			Tracker t = ((ApplicationController) this.getApplication()).getTracker(ApplicationController.TrackerName.APP_TRACKER);
	
			// Set screen name.
			t.setScreenName("MainActivity");
	
			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
        	
        	//화면 꺼짐 방지
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        //push data
			Intent intent = getIntent();
			extras = intent.getExtras();	       	
	       	        
	        // The order of these adds must match the order of the size entries below.
	        arrFiles.add(getString(R.string.sub_file_name1));
	        arrFiles.add(getString(R.string.sub_file_name2));
	        arrFiles.add(getString(R.string.sub_file_name3));
	        arrFiles.add(getString(R.string.sub_file_name4));
	        
	        arrFilesSize.add(getString(R.string.file_size1));
	        arrFilesSize.add(getString(R.string.file_size2));
	        arrFilesSize.add(getString(R.string.file_size3));
	        arrFilesSize.add(getString(R.string.file_size4));
	        
			// downloadMovie is reached only from dialog clicks, which run after onCreate returns,
			// so the wake and Wi-Fi locks created below exist by then.
			final int downState = getDownloadState();

			switch (downState) {
			case 0:
				// State 0 means every file exists; isUseFile tells whether any of them is shorter
				// than expected.
				if (isUseFile) {
					startIntroActivity();
				}
				else {
					new AlertDialog.Builder(this)
					.setTitle(" 동영상 다운로드 확인")
					.setMessage("완전히 다운로드 받지 않은 파일이 있어 일부동영상이 재생되지 않을수 있습니다.\n삭제후 다시 받으시겠습니까?")
					.setPositiveButton("삭제후 다시받기", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// delFiles removes only the short files, so downloadMovie then finds
							// them missing and fetches them again.
							delFiles();
							downloadMovie();
						}
					})
					.setNegativeButton("취소", new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startIntroActivity();							
						}
					})
					.show();
				}				
				break;
			// At least one file is missing.
			case 1:
				new AlertDialog.Builder(this)
				.setTitle(" 동영상 다운로드 확인")
				.setMessage("초기 실행시 동영상 다운로드가 필요합니다.\n3G환경에서는 과도한 요금이 발생할수 있습니다.\n동영상 다운로드를 하시겠습니까?")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downloadMovie();
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();							
					}
				})
				.show();					
				break;
			case 2:
				// Storage is not mounted, so this shows the SD card dialog (STORAGE_FAIL).
				handler.post(mExternalStorageFail);
				break;
			}	        
	        //cpu wakelock
	        mPm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	        // FULL_WAKE_LOCK keeps the screen and CPU on while it is held.
	        mWakeLock = mPm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "tag");	 
	        //wifi wakelock
	        wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	        wifiLock = wifiManager.createWifiLock("wifilock");
	        // With reference counting, each acquire needs its own release; the download thread
	        // releases once in its finally block.
	        wifiLock.setReferenceCounted(true);
        }        
    }
    	    
    @Override
	public void onResume() {
		super.onResume();
		// Both the read loop and the completion dialog check this flag.
		mResumed = true;
	}
    
    public void cancel() {
		// The read loop sees this after its next chunk and stops, and the download loop skips any
		// files still missing; the thread still posts the dismiss and completion runnables.
		mResumed = false;
		
		if (!isDownloadComplete) { // 다운로드 중일때
			// Example: cancelling during the second file leaves intNowFile at 1, so the partial
			// second file is deleted and the next getDownloadState reports it as missing rather
			// than short.
			intNowFilePause = intNowFile;
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}			
			String dirPath = Environment.getExternalStorageDirectory().getPath() + getString(R.string.vod_subpath);			
			String path = dirPath + arrFiles.get(intNowFilePause) + ".mp4";			
			Log.i("snail", "pause path : " + path);			
			File delFile = new File(path);
			if (delFile.exists()) {
				delFile.delete();
			}
		}
	}
    
    private void downloadMovie() {		
		threadDownload = new Thread(new Runnable() {
			public void run() {
				// Both locks are taken before any I/O and are released in finally on every path.
				mWakeLock.acquire();	// wakelock 설정
				wifiLock.acquire();
				
				String path = "";
				
				try {
					String state = Environment.getExternalStorageState();
					if (Environment.MEDIA_MOUNTED.equals(state)) {
						String dirPath = Environment.getExternalStorageDirectory().getPath() + getString(R.string.vod_subpath);
						File fileCacheDir = new File(dirPath);
						if (!fileCacheDir.exists()) {
							fileCacheDir.mkdirs();						
						}
						// The dialog must exist before the message and max updates; because they
						// are posted later to the same handler, it is created first.
						handler.post(mProgressBar);
						
						intNowFile = 0;
						
						for (int i = 0; i < arrFiles.size(); i++) {
							path = dirPath + arrFiles.get(i) + ".mp4";
							fileCacheDir = new File(path);
							// A file that already exists is skipped even if it is short, so short
							// files are refetched only after delFiles removes them.
							if (!fileCacheDir.exists() && mResumed) {
								handler.post(new Runnable() {
									public void run() {
										mProgressDialog.setMessage("동영상을 다운로드 중입니다. " + (intNowFile + 1) + "/" + arrFiles.size() + "\n동영상 다운로드중에는 앱을 강제로 종료하지 마시기 바랍니다.\n다운로드를 취소하시려면 취소버튼을 클릭하세요.");
									}
								});							
								// The remote path mirrors the local one: the subpath from
								// resources, then the file name plus ".mp4".
								DownloadMovieURL("http://www.media.example" + getString(R.string.vod_subpath) + arrFiles.get(i) + ".mp4", path);
							}
							// Advances for skipped files too, so it stays equal to the loop index.
							intNowFile++;
						}
						
						// Queued before mDownloadComplete, so the progress dialog is dismissed
						// before the completion dialog appears.
						handler.post(new Runnable() {							
							@Override
							public void run() {
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}								
							}
						});
	   					handler.post(mDownloadComplete);
					}
					else {	// SD카드 없음
						handler.post(mExternalStorageFail);
					}
				}
				catch (MalformedURLException me) {					
					Log.i("snail", "movie download has MalformedURLException : " + me.getMessage());
					// Only this branch removes the target file; the other failures leave a partial
					// file, which a later getDownloadState reports as short.
					fileDel(path);
					handler.post(mDownloadFail);
				}
				catch (FileNotFoundException e) {
					Log.i("snail", "movie download has FileNotFoundException : " + e.getMessage());
					handler.post(mDownloadFail);				
				}
				catch (IOException ie) {
					Log.i("snail", "movie download has IOException : " + ie.getMessage());
					handler.post(mDownloadFail);
				}
				catch (Exception ie) {
					Log.i("snail", "movie download has Exception : " + ie.toString());
					handler.post(mDownloadFail);
				}
				finally {
					// Closes the last file's streams and connection even when an exception ended
					// the loop.
					connectClose();
					if (mWakeLock.isHeld()) {	// wakelock 해제
						mWakeLock.release();
					}
					if (wifiLock.isHeld()) {
						wifiLock.release();
					}					
				}
			}
		});	// threadDownload
		threadDownload.setDaemon(true);
		threadDownload.start();	
	}
    
    /**
     * 콘텐츠 (동영상) 다운로드 함수
     */
	private void DownloadMovieURL(String url, String filePath) throws Exception {	
		
		// On an HTTP 200 response, streams the body into filePath while posting progress. Any
		// other status throws, which ends the whole batch in downloadMovie's catch.
		URL videourl = new URL(url);
		conn = (HttpURLConnection) videourl.openConnection();
		
		if (conn != null) {
			// A SocketTimeoutException from either timeout is an IOException and reaches the
			// failure dialog.
			conn.setConnectTimeout(7000);	// 7초 timeout
			conn.setReadTimeout(7000);	// a stalled transfer fails instead of blocking
			conn.setUseCaches(false);
			
			// Any other status throws, so nothing is written and the failure dialog is shown.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// This is -1 when the length is unknown, and -1 / 1024 gives a max of 0.
				totalDownloadLength = conn.getContentLength();
				Log.i("snail", "down : 0_1 " + totalDownloadLength);
				is = conn.getInputStream();				
				
				// 프로그래스바 최대값 세팅
				handler.post(new Runnable() {
					public void run() {
						mProgressDialog.setMax(totalDownloadLength / 1024);
					}
				});
				
				fos = new FileOutputStream(filePath);
				byte[] buffer = new byte[3000];
				int readCount = 0;
				
				// Resetting here makes the progress bar restart at zero for each file.
				nowDownloadLength = 0;
				
				// 취소되면 (mResumed == false) 중단
				while((readCount = is.read(buffer)) != -1 && mResumed) {
					Thread.sleep(1);
					nowDownloadLength += readCount;
					handler.post(mProgressDownView);
					fos.write(buffer, 0, readCount);
				}
			}
			else {
				throw new IOException("response " + conn.getResponseCode());
			}
			
			// The finally block in downloadMovie calls this again; errors from the repeated closes
			// are swallowed.
			connectClose();
		}		
	}
		
	/**
	 * 콘텐츠 다운로드 상태를 리턴한다. 0 : 다운로드 완료 1 : 다운로드 실패(없음) 2 : 외부저장소 없음, 다운로드 불가
	 * @return 다운로드 상태
	 */
	private int getDownloadState() {
		String state = Environment.getExternalStorageState();
		int intDownState = 0;
		
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String dirPath = Environment.getExternalStorageDirectory().getPath() + getString(R.string.vod_subpath);
			File fileCacheDir = new File(dirPath);
			if (!fileCacheDir.exists()) {
				// Creating the directory up front lets the download thread write into it later.
				fileCacheDir.mkdirs();
			}
			
			int fileLength = arrFiles.size();
						
			for (int i = 0; i < fileLength; i++) {
				String path = dirPath + arrFiles.get(i) + ".mp4";
				File file = new File(path);
				if (!file.exists()) {
					// Once set to 1, later files do not reset it.
					intDownState = 1;
				}
				else {		
					long size = Long.parseLong(arrFilesSize.get(i));
					Log.i("snail", "~~~~~~~~~~ 사이즈 " + i + " : " + size + ", " + file.length());					
					if (size > file.length()) {						
						isUseFile = false;
					}
					Log.i("snail", "~~~~~~~~~~ isUseFile " + isUseFile);
				}
			}
		}
		else {	// SD카드 없음
			intDownState = 2;
		}
		return intDownState;
	}
	
	/**
	 * 기대 크기보다 작은 (완전히 받지 않은) 파일을 삭제한다.
	 */
	private void delFiles() {
		String state = Environment.getExternalStorageState();
		
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String dirPath = Environment.getExternalStorageDirectory().getPath() + getString(R.string.vod_subpath);
			File fileCacheDir = new File(dirPath);
			if (!fileCacheDir.exists()) {
				fileCacheDir.mkdirs();
			}
			
			int fileLength = arrFiles.size();
			
			for (int i = 0; i < fileLength; i++) {
				String path = dirPath + arrFiles.get(i) + ".mp4";
				File file = new File(path);
				if (file.exists()) {
					long size = Long.parseLong(arrFilesSize.get(i));
					// Only files shorter than expected are deleted; equal or larger files are
					// kept.
					if (size > file.length()) {
						file.delete();
					}
				}
			}
		}
	}
	
	private void connectClose() {
		// Each close has its own try, so a failure in one does not skip the others.
		try {
			if (is != null) is.close();
		}
		catch (Exception e) { }
		try {
			if (fos != null) fos.close();
		}
		catch (Exception e) { }
		try {
			if (conn != null) conn.disconnect();
		}
		catch (Exception e) { }
	}
	
	public void fileDel(String filePath) {		
		File delFile = new File(filePath);
		if (delFile.exists()) {
			delFile.delete();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
        AlertDialog ad = null;
        if (id == DOWNLOAD_FAIL) {
        	ad = new AlertDialog.Builder(TayoVideoDown.this)
            .setCancelable(false)
            .setTitle("동영상 다운로드 실패. 네트워크 상태를 확인해주세요.")            
            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Dismisses a progress dialog that is still showing; the activity stays open.
                	if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    	mProgressDialog.dismiss();
                    }                     	
                }
            })
            .create();
        }
        else if (id == STORAGE_FAIL) {
        	ad = new AlertDialog.Builder(TayoVideoDown.this)
            .setCancelable(false)
            .setTitle("SD카드 상태를 확인해 주세요.")
            .setPositiveButton("확인", null)
            .create();
        }
        return ad;   
    }
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Paired with reportActivityStop in onStop for analytics session tracking.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	private void startIntroActivity() {
		Intent intent = new Intent(TayoVideoDown.this, TayoIntro.class);
		String pushid = getIntent().getStringExtra("pushid");

		// Push extras are forwarded only when pushid is non-empty; finishing afterwards keeps this
		// activity out of the back stack.
		if (pushid != null && pushid.length() > 0) {
			String link_type = getIntent().getStringExtra("lnktype");
			String lnkInfo = getIntent().getStringExtra("lnkinfo");
			
			intent.putExtra("pushid", pushid);
			intent.putExtra("lnktype", link_type);
			intent.putExtra("lnkinfo", lnkInfo);
		}
		
		startActivity(intent);
		finish();
	}
}
