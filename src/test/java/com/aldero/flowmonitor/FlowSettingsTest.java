package com.aldero.flowmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aldero.constants.MonitorApplication;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowSettingsTest {
  @Test
  public void packageAndSettleDayOutliveTheInstance() {
    FlowSettings settings = MonitorApplication.getInstance().flowSettings;
    assertTrue(settings.updateTotalDataAmount(500L << 20));
    assertTrue(settings.setDataStartDay(15));
    // A negative package and day 32 are refused and leave the saved values as they were.
    assertFalse(settings.updateTotalDataAmount(-1));
    assertFalse(settings.setDataStartDay(32));

    // A new instance reads from storage, so the values survive beyond the first instance.
    FlowSettings reread = new FlowSettings(MonitorApplication.getInstance());
    assertEquals(500L << 20, reread.getTotalDataAmount());
    assertEquals(15, reread.getDataStartDay());
  }

  @Test
  public void countsTheDaysToTheSettleDay() {
    FlowSettings settings = MonitorApplication.getInstance().flowSettings;
    Calendar now = Calendar.getInstance();
    int today = now.get(Calendar.DAY_OF_MONTH);
    int monthDays = now.getActualMaximum(Calendar.DAY_OF_MONTH);

    // Settle day 1 is passed (or today): it comes again on the 1st of next month, across a year end too.
    settings.setDataStartDay(1);
    // In a 30-day month on the 10th, that is 30 - 10 + 1 = 21 days to the 1st of next month.
    assertEquals(monthDays - today + 1, settings.getRemainingDays());
    // On the last day of the month there is no later day to test.
    if (today < monthDays) {
      settings.setDataStartDay(today + 1);
      assertEquals(1, settings.getRemainingDays());
    }
  }
}
