/*
 * Robolectric tests of the VideoView player. One test plays a shadowed 5000 ms file on PATH to its
 * end, checks the progress indicator and that the screen finishes, then builds TayoTime to read
 * the time played. The other makes the data source throw and expects the screen to finish at once.
 * Both start through open(), which registers no media itself, so each test must give
 * ShadowMediaPlayer the media info or the exception for PATH first.
 */
package kr.co.briderix.iconix;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

	private static final String PATH = "/sdcard/iconix/Vol1.mp4";

	/** Opens the player on PATH as the cover does, up to the moment its surface exists. */
	private static ActivityController<VideoView> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoView.class).putExtra("video_path", PATH);
		ActivityController<VideoView> controller = Robolectric.buildActivity(VideoView.class, intent).setup();
		VideoView screen = controller.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.surface_view)).getFakeSurfaceHolder();
		// The fake holder keeps the callbacks the screen registered. Calling surfaceCreated on
		// each stands in for the surface becoming ready on a device.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		return controller;
	}

	@Test
	public void playsTheFileToItsEndFinishesAndCountsItsTime() {
		// The file is 5000 ms long and takes 300 ms to prepare; the idleFor steps below are timed
		// against these two numbers.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(5000, 300));
		ActivityController<VideoView> controller = open();
		VideoView screen = controller.get();
		// the screen was resumed 61 s ago
		ReflectionHelpers.setField(screen.st, "startTime", System.currentTimeMillis() - 61000);
		View progress = screen.findViewById(R.id.progress_indicator);
		assertEquals(View.VISIBLE, progress.getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, progress.getVisibility());
		// At 4300 ms the file has not ended yet. The next second passes 5000 ms, completion runs
		// and the screen finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(screen.isFinishing());

		// The screen is paused before TayoTime is built, with startTime set 61 s back, so both
		// fields read "1분".
		controller.pause();
		TayoTime time = Robolectric.buildActivity(TayoTime.class).setup().get();
		assertEquals("1분", ((TextView) time.findViewById(R.id.tv1_1)).getText().toString());
		assertEquals("1분", ((TextView) time.findViewById(R.id.tv5_1)).getText().toString());
	}

	@Test
	public void finishesWhenTheFileCannotBePlayed() {
		// Setting this data source now throws IOException, so open() already returns a finishing
		// screen without any idling.
		ShadowMediaPlayer.addException(DataSource.toDataSource(PATH), new IOException("no such file"));
		assertTrue(open().get().isFinishing());
	}
}
