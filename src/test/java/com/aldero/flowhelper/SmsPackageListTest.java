package com.aldero.flowhelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldero.bean.FlowratePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SMS package list: sms.db's packages for the saved province and operator, in category sections. */
@RunWith(RobolectricTestRunner.class)
public class SmsPackageListTest {
  /**
   * Codes are saved before the page starts, since it reads them when it opens; idling lets the
   * posted list loading finish.
   */
  private static PageNormalSmsBuyFlowratePackage open(int province, int operator) {
    RuntimeEnvironment.getApplication().getSharedPreferences("log", 0).edit()
        .putInt("provinceCode", province).putInt("operatorCode", operator).commit();
    PageNormalSmsBuyFlowratePackage page = Robolectric.setupActivity(PageNormalSmsBuyFlowratePackage.class);
    shadowOf(Looper.getMainLooper()).idle();
    return page;
  }

  @Test
  public void mobileListIsSectionedByCategoryAndARowOpensItsDetail() {
    PageNormalSmsBuyFlowratePackage page = open(10, 0);
    assertEquals(5, page.listAdapter.getCount());
    assertEquals(View.GONE, page.emptyPanel.getVisibility());
    View[] rows = new View[5];
    TextView[] headers = new TextView[5];
    for (int i = 0; i < 5; i++) {
      rows[i] = page.listAdapter.getView(i, null, page.flowList);
      headers[i] = rows[i].findViewById(R.id.id1);
    }
    assertEquals("包月套餐", headers[0].getText().toString());
    // A header shows only on the first row of its category: rows 0 to 2 share one, row 3 starts
    // the next.
    assertEquals(View.GONE, headers[1].getVisibility());
    assertEquals(View.VISIBLE, headers[3].getVisibility());
    assertEquals("流量加油包", headers[3].getText().toString());

    rows[3].findViewById(R.id.buyBtn).performClick();
    Intent intent = shadowOf(page).getNextStartedActivity();
    assertEquals(PageNormalSmsFlowratePackageDetail.class.getName(), intent.getComponent().getClassName());
    // The row opens the detail page in mode 1; getPackageType carries the SMS number 10086.
    assertEquals(1, intent.getIntExtra("mode", 0));
    FlowratePackage pkg = (FlowratePackage) intent.getSerializableExtra("flowratePackage");
    assertEquals("KTJYB5", pkg.getBuyOrder());
    assertEquals("10086", pkg.getPackageType());
  }

  /** A list one row high scrolled to its end: the last package is the top row, the footer below it. */
  @Test
  public void scrollingToTheEndPinsTheLastPackagesCategory() {
    PageNormalSmsBuyFlowratePackage page = open(10, 0);
    // At 60 px only about one row fits, so the scroll really moves the top row to the end.
    page.flowList.getLayoutParams().height = 60;
    page.flowList.requestLayout();
    page.flowList.setSelection(5);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(5, page.flowList.getFirstVisiblePosition());
    // emptyHint follows the category of the top row.
    assertEquals("流量加油包", page.emptyHint.getText().toString());
  }

  @Test
  public void telecomReadsItsOwnTablesAndUnicomHasNoSmsList() {
    PageNormalSmsBuyFlowratePackage page = open(27, 2);
    assertEquals(4, page.listAdapter.getCount());
    assertEquals("10001", ((FlowratePackage) page.listAdapter.getItem(0)).getPackageType());

    page = open(10, 1);
    // Operator 1 has no SMS list: the count is 0 and the empty panel shows.
    assertEquals(0, page.listAdapter.getCount());
    assertEquals(View.VISIBLE, page.emptyPanel.getVisibility());
  }
}
