/*
 * Activity playing one local video on a SurfaceView: onCreate sets up a full-screen window and
 * registers for the surface's callbacks; surfaceCreated builds a MediaPlayer and prepares it
 * asynchronously; onPrepared hides the indicator and starts playing; completion, an error or the
 * loss of the surface finish the activity. release sets player back to null, so the paths that
 * call it (new surface, lost surface, destroy) never free the player twice.
 */
package kr.co.briderix.iconix;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen player for the file named by the "video_path" extra. Shows a progress indicator
 * until the player is prepared and finishes when playback ends or the file can't be played.
 */
public class VideoView extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private MediaPlayer player;
	private View progress;
	private String videoPath;

	TayoTimeUtil st;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_view);
		// Volume keys then change the music stream, the same stream the player is set to.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		st = new TayoTimeUtil(this);

		videoPath = getIntent().getStringExtra("video_path");
		progress = findViewById(R.id.progress_indicator);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		surfaceView.getHolder().addCallback(this);
	}

	// Time here adds to the same "TIME" totals as the other screens.
	public void onPause() {
		super.onPause();
		st.end();	// store time
	}

	@Override
	protected void onResume() {
		super.onResume();
		st.start();	// get stored time
	}

	// The player is made once the surface exists, since it draws on it.
	public void surfaceCreated(SurfaceHolder holder) {
		// Frees any earlier player first, so a re-created surface never leaves two players
		// running.
		release();
		try {
			player = new MediaPlayer();
			player.setDisplay(holder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setDataSource(videoPath);
			// prepareAsync returns at once and playback starts only in onPrepared, so the screen
			// is not blocked while the file opens.
			player.prepareAsync();
		} catch (Exception e) {
			// A missing or unreadable file (or no path at all) ends the screen.
			Log.e("VideoView", "can't play " + videoPath, e);
			finish();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	// Without a surface the video can't go on; leaving the screen (home, lock) ends it.
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
		finish();
	}

	public void onPrepared(MediaPlayer mp) {
		progress.setVisibility(View.GONE);
		// mp is the player made in surfaceCreated, since only that player has this activity as its
		// prepared listener.
		mp.start();
	}

	public void onCompletion(MediaPlayer mp) {
		// The player is not freed here; surfaceDestroyed or onDestroy releases it as the activity
		// closes.
		finish();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("VideoView", "error " + what + "/" + extra + " playing " + videoPath);
		finish();
		// Handled here, so onCompletion is not called as well.
		return true;
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
