/*
 * Checks MainGuid's slideshow under two screens set as Robolectric qualifiers, and that its image
 * advances on a timer. At w477dp mdpi the width is 477 px, so 477*656/477 gives 656, which the
 * 1000 px screen leaves room for; at h600dp the cap of 600-50 = 550 wins.
 */
package com.ixnolio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The slideshow's height (width*656/477, at most screen height-50) and its guide images. */
@RunWith(RobolectricTestRunner.class)
public class MainGuidTest extends AppTestBase {

	/**
	 * Qualifiers must be set before the activity is built so its layout measures that screen.
	 */
	static ImageView open(String screen) {
		RuntimeEnvironment.setQualifiers(screen);
		return (ImageView) Robolectric.buildActivity(MainGuid.class).setup().get().findViewById(R.id.slideshowView);
	}

	/**
	 * The drawable resource id the view's image was made from.
	 */
	static int image(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void slideshowHeightAndImages() {
		ImageView v = open("w477dp-h1000dp-mdpi");
		assertEquals(656, v.getLayoutParams().height);
		assertEquals(R.drawable.z1, image(v));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(R.drawable.z2, image(v));
		assertEquals(View.VISIBLE, v.getVisibility());
		v = open("w477dp-h600dp-mdpi");
		assertEquals(550, v.getLayoutParams().height);
	}
}
