package com.aldero.flowhelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PageMonitor's buy button, and the low-balance overlay's buy (intent_from 0), open the saved operator's buy page. */
@RunWith(RobolectricTestRunner.class)
public class BuyPageChoiceTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private String pageAfterBuy(int province, int operator, boolean fromOverlay) {
    // The newbie guide flag is cleared. Province and operator codes select the buy page.
    app.getSharedPreferences("log", 0).edit().putBoolean("first_time_show_newbie_guide", false).putInt("cityCode", 27).putInt("provinceCode", province)
        .putInt("operatorCode", operator).commit();
    Intent start = new Intent(app, PageMonitor.class);
    if (fromOverlay) {
      start.putExtra("intent_from", 0);
    }
    PageMonitor page = Robolectric.buildActivity(PageMonitor.class, start).setup().get();
    if (!fromOverlay) {
      page.findViewById(R.id.btn_buy_flowrate).performClick();
    }
    String last = null;
    Intent next;
    // Drains every started activity and keeps the last one, which is the buy page. Only the simple
    // class name is returned.
    while ((next = shadowOf(app).getNextStartedActivity()) != null) {
      last = next.getComponent().getClassName();
    }
    return last.substring(last.lastIndexOf('.') + 1);
  }

  @Test
  public void eachOperatorGetsItsBuyPage() {
    // Operator 0 gives the SMS page and 1 the Unicom page. Operator 2 gives PageBuyFlowratePackage
    // in province 27 and the SMS page in province 20 from the overlay.
    assertEquals("PageNormalSmsBuyFlowratePackage", pageAfterBuy(10, 0, false));
    assertEquals("PageBuyUnicomFlowratePackage", pageAfterBuy(10, 1, false));
    assertEquals("PageBuyFlowratePackage", pageAfterBuy(27, 2, false));
    assertEquals("PageNormalSmsBuyFlowratePackage", pageAfterBuy(20, 2, true));
  }
}
