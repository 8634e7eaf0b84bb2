package com.aldero.flowhelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.aldero.cache.db.FlowRateDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void webPageLoadsTheUrlItIsGiven() {
		Intent intent = new Intent(app, PageWebView.class).putExtra("url", "http://share.example/help").putExtra("title", "帮助");
		PageWebView page = Robolectric.buildActivity(PageWebView.class, intent).setup().get();
		assertEquals("http://share.example/help", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("帮助", PageMonitorTest.text(page, R.id.web_title));
	}

	@Test
	public void appDetailListsTheBurstFigures() throws InterruptedException {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.video";
		// Installed with its ApplicationInfo, so the row is not dropped as an uninstalled package.
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		FlowRateDao dao = FlowRateDao.getInstance(app);
		// The first pass is only the baseline.
		dao.addMinuteTraffic(info.packageName, "视频", 0, 0, 0, 0, "12-12");
		// The burst is the bytes since the baseline: 1024 + 2048 = 3072.
		dao.addMinuteTraffic(info.packageName, "视频", 1024, 2048, 1024, 2048, "12-12");

		PageAppFlowrateDetail page = Robolectric.buildActivity(PageAppFlowrateDetail.class).setup().get();
		ListView list = page.findViewById(R.id.app_list_view);
		// Waits up to 250 × 20 ms = 5 s for the background load to set the adapter, idling so the
		// posted result runs.
		for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(3072L, ((com.aldero.bean.AppTrafficInfo) list.getAdapter().getItem(0)).burstBytes);
	}
}
