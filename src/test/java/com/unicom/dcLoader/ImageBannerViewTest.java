/*
 * Renders ImageBannerView onto a bitmap the size of the screen and samples pixels to check its
 * layout in portrait and in landscape. A solid red top image and a solid blue bottom image make
 * each region easy to tell apart, and the white pixels mark the background beside the bottom
 * image.
 */
package com.unicom.dcLoader;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBannerViewTest {

	private static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** Draws a 10x10 red top image and a 20x10 blue bottom image on a screen-sized canvas. */
	private static Bitmap draw() {
		Context context = RuntimeEnvironment.getApplication();
		DisplayMetrics screen = context.getResources().getDisplayMetrics();
		Bitmap screenshot = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
		new ImageBannerView(context, solid(10, 10, Color.RED), solid(20, 10, Color.BLUE), 0)
				.draw(new Canvas(screenshot));
		return screenshot;
	}

	@Test
	public void portraitStretchesTheTopOver85PercentAndCentresTheBottom() {
		// Portrait 320 x 470 gives a top of 85% of 470 = 399.5, which becomes 399. That leaves 71
		// rows, so the 2:1 bottom image becomes 142 x 71, centred at (320 - 142) / 2 = 89. That
		// covers x 89 to 230, so x 80 and 240 are white.
		Bitmap screen = draw(); // 320 x 470: top 399 high, bottom fitted to 142 x 71 at x 89
		assertEquals(Color.RED, screen.getPixel(319, 0));
		assertEquals(Color.RED, screen.getPixel(0, 397));
		assertEquals(Color.WHITE, screen.getPixel(80, 430));
		assertEquals(Color.BLUE, screen.getPixel(95, 430));
		assertEquals(Color.BLUE, screen.getPixel(225, 469));
		assertEquals(Color.WHITE, screen.getPixel(240, 430));
	}

	@Test
	public void landscapeStretchesTheTopOverFourFifthsAndInsetsTheBottom() {
		RuntimeEnvironment.setQualifiers("+land");
		// Landscape 470 x 320 gives a top of 4/5 of 320 = 256. That leaves 64 rows, so the bottom
		// image becomes 128 x 64 at x 21, covering 21 to 148. So x 15 and 155 are white, while y
		// 260 is already below the top.
		Bitmap screen = draw(); // 470 x 320: top 256 high, bottom fitted to 128 x 64 at x 21
		assertEquals(Color.RED, screen.getPixel(469, 254));
		assertEquals(Color.WHITE, screen.getPixel(15, 290));
		assertEquals(Color.BLUE, screen.getPixel(25, 260));
		assertEquals(Color.BLUE, screen.getPixel(145, 318));
		assertEquals(Color.WHITE, screen.getPixel(155, 290));
	}
}
