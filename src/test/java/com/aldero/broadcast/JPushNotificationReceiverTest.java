package com.aldero.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.aldero.flowhelper.PageMonitor;
import com.aldero.flowhelper.PagePush;
import com.aldero.flowhelper.PageWebView;
import com.aldero.flowhelper.R;
import com.aldero.model.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPushNotificationReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent deliver(String action, String extra) {
		Intent push = new Intent(action);
		// The extras and the alert go in together. With a null extra the push carries neither.
		if (extra != null) push.putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra("cn.jpush.android.ALERT", "本月流量快用完了");
		new JPushNotificationReceiver().onReceive(app, push);
		// This is null when the receiver started no activity.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void customMessageSevenOpensThePushedGamePicture() {
		// Custom message 7 must start PagePush. Its first list item carries the pushed apk url,
		// and its close button finishes the page.
		Intent started = deliver(JPushInterface.ACTION_MESSAGE_RECEIVED,
				"{\"what\":7,\"url\":\"http://file.cdn.example/g.apk\",\"picUrl\":\"http://file.cdn.example/g.jpg\"}");
		assertEquals(PagePush.class.getName(), started.getComponent().getClassName());
		PagePush page = Robolectric.buildActivity(PagePush.class, started).setup().get();
		Picture shown = (Picture) ((ListView) page.findViewById(R.id.viewflow)).getAdapter().getItem(0);
		assertEquals("http://file.cdn.example/g.apk", shown.getDownLoadUrl());
		page.findViewById(R.id.page_push_iv_close).performClick();
		assertEquals(true, page.isFinishing());
	}

	@Test
	public void openedNotificationGoesToTheWebPageOrTheMainScreen() {
		// For an opened notification, what 1 opens the web page with the url. What 3 opens the
		// main screen with intent_from 1 and the alert text.
		Intent web = deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"what\":1,\"url\":\"http://share.example/news\"}");
		assertEquals(PageWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://share.example/news", web.getStringExtra("url"));

		Intent main = deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"what\":3}");
		assertEquals(PageMonitor.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getIntExtra("intent_from", 0));
		assertEquals("本月流量快用完了", main.getStringExtra("JPUSH_ALERT_MESSAGE"));
	}

	@Test
	public void messagesWithoutWhatOrExtrasOpenNothingOrTheMainScreen() {
		// A custom message with what 1 starts nothing, while an opened notification without extras
		// still falls back to the main screen.
		assertNull(deliver(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"what\":1}"));
		Intent main = deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
		assertEquals(PageMonitor.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void aCustomMessageWithoutExtrasOpensNothing() {
		assertNull(deliver(JPushInterface.ACTION_MESSAGE_RECEIVED, null));
	}
}
