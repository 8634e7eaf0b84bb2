package com.aldero.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.aldero.constants.MonitorApplication;
import com.aldero.flowhelper.host.Run;
import com.aldero.flowmonitor.FlowSettings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

/** The balance query SMS the daily alarm sends, and the carrier's reply coming back. */
@RunWith(RobolectricTestRunner.class)
public class SmsCalibrationTest {
  /**
   * Bytes per megabyte. The reply's "200MB" must come out as 200 * MB bytes.
   */
  private static final long MB = 1024 * 1024;
  private final Application app = RuntimeEnvironment.getApplication();
  private final FlowSettings settings = MonitorApplication.getInstance().flowSettings;

  @Test
  public void theDailyAlarmSendsTheQueryOfTheChosenCityAndCardType() {
    // The alarm picks its query by these two codes. City 717 with card 60000 must yield 10001 and
    // "108".
    app.getSharedPreferences("log", 0).edit().putInt("cityCode", 717).putInt("cardCode", 60000).commit();
    // setPackage restricts delivery to this app's receivers.
    app.sendBroadcast(new Intent("com.aldero.flowrate.auto.adjust.everyday").setPackage(app.getPackageName()));
    // Runs the alarm receiver on the main looper before the sent SMS is read.
    shadowOf(Looper.getMainLooper()).idle();
    TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    assertEquals("10001", sent.getDestinationAddress());
    assertEquals("108", sent.getText());
  }

  /** Delivers one SMS (the host keeps one receiver instance per app, so a test sends one) and waits
   *  for the receiver's parsing thread. */
  private void receive(String from, String body) throws InterruptedException {
    app.sendOrderedBroadcast(Run.smsIntent(from, body), null);
    shadowOf(Looper.getMainLooper()).idle();
    // Gives the parsing thread time to start. The loop then waits while any thread is inside
    // SmsReceivedTask, for at most 200 × 25 ms = 5 s.
    Thread.sleep(200);
    for (int i = 0; i < 200 && Thread.getAllStackTraces().values().stream().anyMatch(
        stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().equals(SmsReceivedTask.class.getName()))); i++) {
      Thread.sleep(25);
    }
  }

  @Test
  public void theOperatorsReplyCalibrates() throws InterruptedException {
    settings.setOperatorPhoneNumber("10010");
    receive("10010", "您本月已使用流量200MB，剩余流量为300MB。");
    // The total is used plus remaining: 200 + 300 = 500 MB. month_gprs_all keeps only the 200 MB
    // used.
    assertEquals(500 * MB, settings.getTotalDataAmount());
    assertEquals(200 * MB, app.getSharedPreferences("traffic_setting", 0).getLong("month_gprs_all", 0));
  }

  @Test
  public void aReplyFromAnotherNumberChangesNothing() throws InterruptedException {
    settings.setOperatorPhoneNumber("10010");
    receive("10086", "您本月已使用流量200MB，剩余流量为300MB。");
    // The sender 10086 does not match the saved operator number, so the total stays 0.
    assertEquals(0, settings.getTotalDataAmount());
  }

  @Test
  public void theWarnSwitchSuppressesTheOperatorsReply() throws InterruptedException {
    settings.setOperatorPhoneNumber("10010");
    settings.setAutoDeleteSms(true);
    receive("10010", "您本月已使用流量200MB，剩余流量为300MB。");
    // The abort flag lives on the pending result of the registered SmsBroadcastReceiver.
    BroadcastReceiver receiver = shadowOf(app).getRegisteredReceivers().stream().map(w -> w.broadcastReceiver)
        .filter(r -> r instanceof SmsBroadcastReceiver).findFirst().get();
    assertTrue(shadowOf(receiver).getOriginalPendingResult().getAbortBroadcast());
  }
}
