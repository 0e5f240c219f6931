package kr.co.briderix.iconix;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

	private static final String PATH = "/sdcard/iconix/Vol1.mp4";

	/** Opens the player on PATH as the cover does, up to the moment its surface exists. */
	private static VideoView open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoView.class).putExtra("video_path", PATH);
		VideoView screen = Robolectric.buildActivity(VideoView.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.surface_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		return screen;
	}

	@Test
	public void playsTheFileToItsEndAndFinishes() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(5000, 300));
		VideoView screen = open();
		View progress = screen.findViewById(R.id.progress_indicator);
		assertEquals(View.VISIBLE, progress.getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, progress.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void finishesWhenTheFileCannotBePlayed() {
		ShadowMediaPlayer.addException(DataSource.toDataSource(PATH), new IOException("no such file"));
		assertTrue(open().isFinishing());
	}
}
