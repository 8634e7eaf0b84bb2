package com.aldero.flowhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.aldero.bean.CityBean;
import com.aldero.bean.ProvinceBean;
import com.aldero.cache.db.InstructionDao;
import com.aldero.constants.MonitorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing the province, city, operator and card type, and editing the city's query text. */
@RunWith(RobolectricTestRunner.class)
public class PageCityOperatorSettingTest {
  private PageCityOperatorSetting page;

  /** Lets the page's tasks finish on their executor and their results reach the spinners. */
  private void settle() throws InterruptedException {
    // Twenty rounds of 50 ms give the page's executor about one second of real time, and each
    // round runs whatever its tasks posted back to the main looper.
    for (int i = 0; i < 20; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * Provinces and cities are matched by name. Items that are neither, as on the operator and card
   * spinners, are matched by their position written as a decimal string.
   */
  private void choose(int spinnerId, String name) throws InterruptedException {
    Spinner spinner = page.findViewById(spinnerId);
    for (int i = 0; i < spinner.getCount(); i++) {
      Object item = spinner.getItemAtPosition(i);
      String itemName = item instanceof ProvinceBean ? ((ProvinceBean) item).provinceName
          : item instanceof CityBean ? ((CityBean) item).cityName : null;
      // && binds tighter than ||, so the position is only compared when the item has no name.
      if (name.equals(itemName) || itemName == null && name.equals(String.valueOf(i))) {
        spinner.setSelection(i);
        // The next spinner is filled from this choice, so the page has to settle before the next
        // choose reads it.
        settle();
        return;
      }
    }
    // A name that matches nothing fails here, rather than leaving the previous selection in place
    // and saving it.
    throw new AssertionError("no " + name);
  }

  @Test
  public void savesTheChosenCityCardTypeAndTheirQueryNumber() throws InterruptedException {
    page = Robolectric.buildActivity(PageCityOperatorSetting.class).setup().get();
    settle();
    choose(R.id.provinceSpinner, "湖北");
    choose(R.id.cityspinner, "宜昌");
    choose(R.id.operatorspinner, "1"); // 中国联通
    choose(R.id.cardSpinner, "1"); // 联通3G
    // The query text follows the chosen city and card before anything is saved.
    assertEquals("CXLL", ((EditText) page.findViewById(R.id.smsInput)).getText().toString());
    page.findViewById(R.id.confirm).performClick();
    SharedPreferences log = page.getSharedPreferences("log", 0);
    assertEquals(717, log.getInt("cityCode", 0));
    assertEquals("宜昌", log.getString("cityName", null));
    assertEquals(1, log.getInt("operatorCode", -1));
    assertEquals(70000, log.getInt("cardCode", 0));
    assertEquals("联通3G", log.getString("cardName", null));
    assertEquals("10010", MonitorApplication.getInstance().flowSettings.getOperatorPhoneNumber());
    assertTrue(page.isFinishing());
  }

  @Test
  public void editsTheQueryTextOfTheChosenCity() throws InterruptedException {
    page = Robolectric.buildActivity(PageCityOperatorSetting.class).setup().get();
    settle();
    choose(R.id.provinceSpinner, "湖北");
    choose(R.id.cityspinner, "武汉");
    choose(R.id.operatorspinner, "2"); // 中国电信
    EditText text = page.findViewById(R.id.smsInput);
    // An empty text is refused with an error on the field before the real text is tried.
    text.setText("");
    page.findViewById(R.id.updateSms).performClick();
    assertEquals("请输入短信指令", text.getError().toString());
    text.setText("CXYE");
    page.findViewById(R.id.updateSms).performClick();
    assertEquals("CXYE", InstructionDao.getInstance().getInstruction(27, 60000).instruction);
  }
}
