package com.aldero.flowhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.aldero.stub.StubServerRule;
import com.umeng.fb.FeedbackPage;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings' 意见反馈 row: the feedback stand-in's page sends to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	@Rule
	public final StubServerRule stub = new StubServerRule();

	/**
	 * Written as ANDROID_ID, and the server files each message under this id.
	 */
	private static final String IMEI = "861000000000015";

	private Activity openFromSettings() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, IMEI);
		PageSetting setting = Robolectric.setupActivity(PageSetting.class);
		setting.findViewById(R.id.user_feedback).performClick();
		// The feedback row starts FeedbackPage, and the page is built from that same intent.
		Intent started = shadowOf(setting).getNextStartedActivity();
		assertEquals(FeedbackPage.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(FeedbackPage.class, started).setup().get();
	}

	private static void send(Activity page, String text) {
		((TextView) page.findViewById(R.id.umeng_fb_reply_content)).setText(text);
		page.findViewById(R.id.umeng_fb_send).performClick();
	}

	@Test
	public void feedbackRowOpensThePageAndASentMessageIsKeptAndShown() throws Exception {
		Activity page = openFromSettings();
		send(page, "流量统计不准");
		TextView shown = page.findViewById(R.id.umeng_fb_reply_list);
		// Waits up to 250 × 20 ms = 5 s for the sent message to come back into the reply list.
		for (int i = 0; i < 250 && !shown.getText().toString().equals("流量统计不准"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("流量统计不准", shown.getText().toString());
		assertEquals(Collections.singletonList("流量统计不准"), stub.server.feedback.get(IMEI));
	}

	@Test
	public void anEmptyMessageIsRefused() {
		Activity page = openFromSettings();
		// Whitespace only counts as empty, so a toast appears and nothing is sent.
		send(page, "  ");
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// getOrDefault because a device that never sent anything has no entry.
		assertTrue(stub.server.feedback.getOrDefault(IMEI, Collections.emptyList()).isEmpty());
	}
}
