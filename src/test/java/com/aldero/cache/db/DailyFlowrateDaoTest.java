package com.aldero.cache.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyFlowrateDaoTest {
  @Test
  public void addsEachDaysBytesUnderItsKey() {
    DailyFlowrateDao dao = DailyFlowrateDao.getInstance(RuntimeEnvironment.getApplication());
    dao.clearAll();
    // Adds to the same day key accumulate: 1000 + 250 = 1250 for "3-5". A key never written reads
    // null.
    dao.addFlowrate(1000, "3-5");
    dao.addFlowrate(250, "3-5");
    dao.addFlowrate(7, "3-6");
    assertEquals(1250, dao.findDailyRecord("3-5").getTrafficBytes());
    assertEquals(7, dao.findDailyRecord("3-6").getTrafficBytes());
    assertNull(dao.findDailyRecord("3-7"));
    dao.clearAll();
    assertNull(dao.findDailyRecord("3-5"));
  }
}
