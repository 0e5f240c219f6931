/*
 * Exercises the cover menu's controls with storage mounted, media that prepares with a 60000 ms
 * duration, and today stored as the intro-popup dismiss date. Each click helper pops the next
 * started intent and checks the activity class or the "video_path" extra. The music player is read
 * by reflection from the cover's private field "player" to check its playing state. setUp builds
 * and idles a new cover, so every test starts from a resumed screen.
 */
package kr.co.briderix.iconix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.briderix.iconix.common.MZPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cover menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class TayoCoverTest {

	/**
	 * Rebuilt in setUp for every test; one test replaces it with a cover whose music cannot be
	 * prepared.
	 */
	private TayoCover cover;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every source reports 60000 ms, so the cover's music player can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The intro popup was dismissed today, so the cover asks the log server for nothing.
		MZPreferenceUtils prefs = new MZPreferenceUtils(RuntimeEnvironment.getApplication());
		prefs.setString(prefs.getIntroPopupDismissDateKey(), new SimpleDateFormat("yyyyMMdd").format(new Date()));
		cover = Robolectric.buildActivity(TayoCover.class).setup().get();
		// Runs work posted during setup before any test clicks.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns null if the click started nothing, and assertOpens would then throw a
	 * NullPointerException.
	 */
	private Intent click(int id) {
		cover.findViewById(id).performClick();
		return shadowOf(cover).getNextStartedActivity();
	}

	/**
	 * The path the cover is expected to pass: external storage + "/iconix/" + name + ".mp4". This
	 * is the same directory TayoVideoDownTest downloads into.
	 */
	private static String video(String name) {
		return Environment.getExternalStorageDirectory().getPath() + "/iconix/" + name + ".mp4";
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void selectedItemSetsTitleAndTapPlaysItsVideoOrOpensTv() {
		CoverFlow flow = (CoverFlow) cover.findViewById(R.id.coverflow);
		TextView title = (TextView) cover.findViewById(R.id.tv_title);
		// The cover opens on the second item (the first video) before any selection event.
		Intent video = click(R.id.ll_click);
		assertOpens(VideoView.class, video);
		assertEquals(video("Vol1"), video.getStringExtra("video_path"));

		// Position 3 is expected to be the TV item. The idle lets the selection callback update
		// the title before it is read.
		flow.setSelection(3);
		idle();
		assertEquals("TV", title.getText().toString());
		assertOpens(Pororotv.class, click(R.id.ll_click));
	}

	@Test
	public void titleAndEndingPlayTheirVideosWithTheMusicPaused() {
		// The music is playing after setup; the title tap must pause it before the opening video
		// starts.
		MediaPlayer music = ReflectionHelpers.getField(cover, "player");
		assertTrue(music.isPlaying());
		Intent opening = click(R.id.title);
		assertOpens(VideoView.class, opening);
		assertEquals(video("Opening"), opening.getStringExtra("video_path"));
		assertFalse(music.isPlaying());
		// Only the path is checked for the ending, because the music is already paused by then.
		assertEquals(video("Ending"), click(R.id.ending).getStringExtra("video_path"));
	}

	@Test
	public void topButtonsOpenScreensAndSpeakerTogglesTheMusic() {
		assertOpens(TayoInfo.class, click(R.id.btntop1));
		assertOpens(TayoSeries.class, click(R.id.btntop2));
		assertOpens(TayoTime.class, click(R.id.btntop3));

		MediaPlayer music = ReflectionHelpers.getField(cover, "player");
		ImageView speaker = (ImageView) cover.findViewById(R.id.btntop4);
		// The first click pauses the music and switches to the no-speaker drawable; the second
		// click restores both. Drawables are compared by the resource id they were created from.
		speaker.performClick();
		assertFalse(music.isPlaying());
		assertEquals(R.drawable.btn_nospeakerbtn, shadowOf(speaker.getDrawable()).getCreatedFromResId());
		speaker.performClick();
		assertTrue(music.isPlaying());
		assertEquals(R.drawable.btn_speakerbtn, shadowOf(speaker.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void withoutItsMusicTheCoverStillResumesAndItsButtonsWork() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);	// the music cannot be prepared
		// Rebuilt without the idle from setUp. Two speaker clicks must still end on the speaker
		// drawable, and the title must still open a video.
		cover = Robolectric.buildActivity(TayoCover.class).setup().get();
		ImageView speaker = (ImageView) cover.findViewById(R.id.btntop4);
		speaker.performClick();
		speaker.performClick();
		assertEquals(R.drawable.btn_speakerbtn, shadowOf(speaker.getDrawable()).getCreatedFromResId());
		assertOpens(VideoView.class, click(R.id.title));
	}

	@Test
	public void backAsksBeforeLeaving() {
		cover.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button must keep the activity. The positive button must finish it and kill
		// the process, which ShadowProcess records by pid.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(cover.isFinishing());

		cover.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(cover.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
