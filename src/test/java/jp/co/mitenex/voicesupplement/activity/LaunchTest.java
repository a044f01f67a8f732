package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherOpensSeriesSelectWithBundledCovers() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SeriesSelectActivity.class.getName(), next.getComponent().getClassName());

		SeriesSelectActivity select = Robolectric.buildActivity(SeriesSelectActivity.class, next).setup().get();
		HorizontalPager pager = null;
		android.widget.FrameLayout frame = select.findViewById(jp.co.mitenex.android.voicesupplement2.R.id.FrameLayout1);
		pager = (HorizontalPager) frame.getChildAt(0);
		assertEquals(4, pager.getChildCount());
	}
}
