/*
 * Resolves the package's launch intent and checks that it names TayoVideoDown. With storage
 * mounted and no video files present, that screen must show an alert asking to download.
 * ApplicationController.appRunning is static, and SchemeActivityTest sets it to true, so it is
 * reset before the launch.
 */
package kr.co.briderix.iconix;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherAsksToDownloadWhenNoVideoIsThere() {
		ApplicationController.appRunning = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(TayoVideoDown.class.getName(), launch.getComponent().getClassName());

		Robolectric.buildActivity(TayoVideoDown.class, launch).setup();
		// Runs the work posted during setup, which includes showing the dialog, before the latest
		// alert is read.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("동영상 다운로드를 하시겠습니까?"));
	}
}
