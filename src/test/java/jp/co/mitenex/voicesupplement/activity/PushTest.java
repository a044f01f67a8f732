/*
 * Checks that launching the launcher from a push notification marks that notification's id as read
 * once the main looper has run.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Test
	public void launchFromNotificationMarksItsIdRead() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
				.putExtra(KonectNotificationsAPI.EXTRA_NOTIFICATION_ID, "msg-42");
		// The notification id travels in the launch intent's extra.
		Robolectric.buildActivity(LauncherActivity.class, intent).setup();
		// The read mark happens on the main looper, so it is idled before the check.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(KonectNotificationsAPI.getReadMessageIds().contains("msg-42"));
	}
}
