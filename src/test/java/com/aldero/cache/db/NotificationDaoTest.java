package com.aldero.cache.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.aldero.database.UserDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The notification on/off row that this app's provider shares with the sister app. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDaoTest {
  @Test
  public void keepsOneShowStatusRowAndReadsZeroWithoutTheSisterApp() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ReflectionHelpers.setStaticField(NotificationDao.class, "instance", null); // the singleton keeps the first test's application
    NotificationDao dao = NotificationDao.getInstance(app);
    dao.setShowStatus(1);
    // Repeated sets keep a single row holding the last value.
    dao.setShowStatus(0);
    // Checked in user.db directly, because getShowStatus reads through the sister app's provider.
    try (Cursor c = new UserDbHelper(app).getReadableDatabase()
        .rawQuery("select show_status from t_notification_provider", null)) {
      assertEquals(1, c.getCount());
      c.moveToFirst();
      assertEquals(0, c.getInt(0));
    }
    dao.setShowStatus(1);
    assertEquals(0, dao.getShowStatus()); // no kuaihuwifi provider: a null cursor reads as 0
  }
}
