/*
 * Only the two desired-size getters are replaced, each with a fixed value that ignores the
 * emulated display: always 960 wide and 640 high.
 */
package kr.co.briderix.iconix;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Takes the place of Robolectric's own wallpaper shadow, which on SDK 35 needs a class the SDK
 * doesn't have (NoClassDefFoundError as soon as the cover asks for the wallpaper size). Reports
 * the desired wallpaper size of a small landscape device.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

	@Implementation
	protected int getDesiredMinimumWidth() {
		return 960;
	}

	@Implementation
	protected int getDesiredMinimumHeight() {
		return 640;
	}
}
