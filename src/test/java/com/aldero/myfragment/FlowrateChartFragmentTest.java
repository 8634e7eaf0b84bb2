package com.aldero.myfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.cache.db.DailyFlowrateDao;
import com.aldero.customview.DailyLineChartView;
import com.aldero.flowhelper.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowrateChartFragmentTest {
  private FragmentActivity activity;
  private DailyFlowrateDao dao;

  @After
  public void tearDown() {
    activity.getSupportFragmentManager().beginTransaction().remove(FlowrateChartFragment.getInstance()).commit();
    activity.getSupportFragmentManager().executePendingTransactions();
    FlowrateChartFragment.instance = null;
  }

  @Before
  public void setUp() {
    // Each test needs its own activity, because the fragment from the last test is removed from
    // the old one.
    activity = Robolectric.setupActivity(FragmentActivity.class);
    dao = DailyFlowrateDao.getInstance(activity);
    // The DAO is a process-wide singleton, so rows from earlier tests are still there unless
    // cleared.
    dao.clearAll();
    // getInstance() hands back this static field, so nulling it makes the next show() build a new
    // fragment.
    FlowrateChartFragment.instance = null;
  }

  /**
   * Adds the fragment and runs the transaction at once, so getView() is already inflated when it
   * returns.
   */
  private View show() {
    activity.getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, FlowrateChartFragment.getInstance()).commit();
    activity.getSupportFragmentManager().executePendingTransactions();
    return FlowrateChartFragment.getInstance().getView();
  }

  /**
   * MONTH is zero-based, hence +1. There is no padding and no year: 5 March gives "3-5".
   */
  private static String key(Calendar c) {
    return (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
  }

  @Test
  public void chartsTheCycleDaysWithTrafficAndShowsTheEmptyViewWithout() {
    View empty = show();
    assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyView).getVisibility());

    // A fresh activity and fragment, so the chart reads the DAO again now that it has a row.
    activity = Robolectric.setupActivity(FragmentActivity.class);
    FlowrateChartFragment.instance = null;
    Calendar today = Calendar.getInstance();
    // 3 MiB is 3145728 bytes, which the row below shows as "3".
    dao.addFlowrate(3 * 1024 * 1024, key(today));
    View root = show();
    assertEquals(View.GONE, root.findViewById(R.id.emptyView).getVisibility());
    LinearLayout chart = root.findViewById(R.id.chartContainer);
    assertTrue(chart.getChildAt(0) instanceof DailyLineChartView);
    ListView list = root.findViewById(R.id.dateListView);
    assertEquals(1, list.getAdapter().getCount());
    View row = list.getAdapter().getView(0, null, list);
    assertEquals("今天", ((TextView) row.findViewById(R.id.date_layout_day_item_label)).getText().toString());
    assertEquals("3", ((TextView) row.findViewById(R.id.date_layout_day_item_value)).getText().toString());
  }

  /** The cycle runs from the start day ("sd") to the day before it one month later, whichever month today is in. */
  @Test
  public void listsTheDaysOfTheCurrentCycleFromTheStartDay() {
    Calendar today = Calendar.getInstance();
    int day = today.get(Calendar.DAY_OF_MONTH);
    // The second start day is tomorrow, so the cycle began last month: today the 10th gives start
    // days 1 and 11. From the 28th on it stays today, since days 29–31 are missing from some
    // months.
    for (int startDay : new int[] {1, day < 28 ? day + 1 : day}) {
      activity = Robolectric.setupActivity(FragmentActivity.class);
      FlowrateChartFragment.instance = null;
      dao.clearAll();
      activity.getSharedPreferences("DATA_AMOUNT_TAG", Context.MODE_PRIVATE).edit().putInt("sd", startDay).commit();
      Calendar start = (Calendar) today.clone();
      // Before the start day, the current cycle opened in the previous month.
      if (day < startDay) start.add(Calendar.MONTH, -1);
      start.set(Calendar.DAY_OF_MONTH, startDay);
      Calendar end = (Calendar) start.clone();
      end.add(Calendar.MONTH, 1);
      List<String> expected = new ArrayList<>();
      // end is exclusive, so the last listed day is the day before the start day a month later.
      for (Calendar c = (Calendar) start.clone(); c.before(end); c.add(Calendar.DAY_OF_MONTH, 1)) {
        expected.add(key(c));
        dao.addFlowrate(1024, key(c));
      }
      // Traffic just outside the cycle, on the day before the start and on the end day, must not
      // be listed.
      start.add(Calendar.DAY_OF_MONTH, -1);
      dao.addFlowrate(1024, key(start));
      dao.addFlowrate(1024, key(end));

      ListAdapter adapter = ((ListView) show().findViewById(R.id.dateListView)).getAdapter();
      List<String> days = new ArrayList<>();
      for (int i = 0; i < adapter.getCount(); i++) days.add((String) adapter.getItem(i));
      assertEquals("start day " + startDay, expected, days);
    }
  }
}
