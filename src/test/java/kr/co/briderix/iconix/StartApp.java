/*
 * Runs the launcher path end to end and prints what appears; it asserts nothing. It starts the
 * stub server, mounts storage, gives every media source a 60000 ms duration and launches whichever
 * activity the launch intent names. After the main looper idles, it prints the visible texts of
 * the screen and of the latest dialog and draws both into target/screen.png. Native graphics mode
 * makes the draw calls produce real pixels in the saved image.
 */
package kr.co.briderix.iconix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: `mvn -q test -Dtest=StartApp`.
 * The device's part: the stub server in place of the app's hosts, a mounted SD card and a media
 * player that knows every file. Then the launcher intent, and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// MediaInfo takes a duration of 60000 ms and a preparation delay of 0, so every file can
		// be prepared at once.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is loaded by name from the launch intent, so the run follows whatever activity
		// the manifest marks as the launcher.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		// Runs tasks posted during setup, such as dialogs, before anything is printed or drawn.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Screen: " + activity.getClass().getSimpleName());
		printTexts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog can return null when no dialog was ever created. A dialog that was
		// dismissed is skipped.
		if (dialog != null && dialog.isShowing()) {
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				System.out.println("Dialog: " + shadowOf(alert).getTitle());
				System.out.println("  " + shadowOf(alert).getMessage());
				// Only the positive and negative buttons are printed, each only if it exists and
				// is visible, in the form "[label]".
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
					if (alert.getButton(which) != null && alert.getButton(which).getVisibility() == View.VISIBLE)
						System.out.println("  [" + alert.getButton(which).getText() + "]");
				}
			} else {
				// A dialog that is not an AlertDialog is printed by walking its view tree instead.
				printTexts(dialog.getWindow().getDecorView());
			}
		}
		File png = new File("target/screen.png");
		save(activity, dialog, png);
		System.out.println("Saved " + png.getAbsolutePath());
		server.stop();
	}

	/**
	 * Walks the tree depth first. An invisible view cuts off its whole subtree, and empty texts
	 * are skipped.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}

	private static void save(Activity activity, Dialog dialog, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Each side is clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
		// height, which occurs if the decor view was never laid out.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (dialog != null && dialog.isShowing()) {
			View top = dialog.getWindow().getDecorView();
			// Centres the dialog over the screen: a 480x800 screen and a 400x300 dialog give an
			// offset of (40, 250).
			canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		// Creates target/ if it does not exist yet, before the stream is opened.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
