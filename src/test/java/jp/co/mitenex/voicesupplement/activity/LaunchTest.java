/*
 * Checks the start path in Robolectric: the application class, a splash screen that starts series
 * select only after its delay, and a pager with four pages.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import jp.co.mitenex.android.voicesupplement2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The README's start: the application, the launcher's splash, then the series select. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherOpensSeriesSelectWithBundledCovers() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyLauncherApplication);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// Nothing starts before the splash delay has passed.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		// Advancing the main looper by 2000 ms lets the delayed start run.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SeriesSelectActivity.class.getName(), next.getComponent().getClassName());

		SeriesSelectActivity select = Robolectric.buildActivity(SeriesSelectActivity.class, next).setup().get();
		FrameLayout frame = select.findViewById(R.id.FrameLayout1);
		HorizontalPager pager = (HorizontalPager) frame.getChildAt(0);
		// Four pages of bundled covers are expected.
		assertEquals(4, pager.getChildCount());
	}
}
