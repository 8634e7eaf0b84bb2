package com.aldero.flowhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aldero.bean.ProductOrder;
import com.aldero.customview.CustomListView;
import com.aldero.stub.StubServerRule;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Unicom store through the stand-in: products of the saved province, the SMS code and the order. */
@RunWith(RobolectricTestRunner.class)
public class UnicomStoreTest {
  /**
   * The stub server keeps the codes it sends by this number.
   */
  private static final String PHONE = "13012345678";
  @Rule
  public final StubServerRule stub = new StubServerRule();

  /**
   * Store calls run off the main thread; each turn idles the main looper so posted results reach
   * the views. 1500 turns of 20 ms is at most 30 s; a timeout returns quietly and the caller's
   * assertion fails.
   */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) { // at most 30 s on a busy machine
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** The list of the saved province (Beijing, Wo area 11); a row opens its detail page. */
  private Intent openFirstProduct() throws InterruptedException {
    RuntimeEnvironment.getApplication().getSharedPreferences("log", 0).edit().putInt("provinceCode", 10).commit();
    PageBuyUnicomFlowratePackage page = Robolectric.setupActivity(PageBuyUnicomFlowratePackage.class);
    CustomListView list = page.findViewById(R.id.list);
    // CustomListView adds a pull header, so list positions are one ahead of adapter indexes.
    ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    waitFor(() -> adapter.getCount() > 0);
    assertTrue(adapter.getCount() > 0);
    ProductOrder first = (ProductOrder) adapter.getItem(0);
    // Row 0 always shows its section title, which is the product's tag.
    TextView header = adapter.getView(0, null, list).findViewById(R.id.section_title);
    assertEquals(first.getTag(), header.getText().toString());
    list.performItemClick(null, 1, 0); // row 0 under the pull header
    Intent intent = shadowOf(page).getNextStartedActivity();
    assertEquals(PageUnicomFlowratePackageDetail.class.getName(), intent.getComponent().getClassName());
    assertEquals(first, intent.getSerializableExtra("unicomFlowratePackageBean"));
    return intent;
  }

  @Test
  public void scrollingToTheEndPinsTheLastProductsSection() throws InterruptedException {
    RuntimeEnvironment.getApplication().getSharedPreferences("log", 0).edit().putInt("provinceCode", 10).commit();
    PageBuyUnicomFlowratePackage page = Robolectric.setupActivity(PageBuyUnicomFlowratePackage.class);
    CustomListView list = page.findViewById(R.id.list);
    ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    waitFor(() -> adapter.getCount() > 0);
    list.getLayoutParams().height = 60;
    list.requestLayout();
    // List position count is adapter index count - 1, the last product, because of the header.
    list.setSelection(adapter.getCount()); // the last product on top, under the pull header
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(adapter.getCount(), list.getFirstVisiblePosition());
    ProductOrder last = (ProductOrder) adapter.getItem(adapter.getCount() - 1);
    // header_update_text holds the pinned section title.
    assertEquals(last.getTag(), ((TextView) page.findViewById(R.id.header_update_text)).getText().toString());
  }

  @Test
  public void listsTheProvincesProductsAndOrdersOneWithTheSmsCode() throws Exception {
    Intent intent = openFirstProduct();
    PageUnicomFlowratePackageDetail detail =
        Robolectric.buildActivity(PageUnicomFlowratePackageDetail.class, intent).setup().get();
    EditText phone = detail.findViewById(R.id.phone_edit);
    EditText code = detail.findViewById(R.id.code_edit);
    phone.setText(PHONE);
    // Remembering the number is checked at the end by a fresh page.
    detail.findViewById(R.id.remember_check).performClick(); // 记住此号码

    // With no code the page refuses locally: an error on the field and no submitTask.
    detail.findViewById(R.id.submit_btn).performClick(); // no code typed: refused on the page
    assertNotNull(code.getError());
    assertEquals(null, detail.submitTask);

    detail.findViewById(R.id.get_code_btn).performClick();
    // codeTask is cleared when the request ends.
    waitFor(() -> detail.codeTask == null);
    String sent = stub.server.smsCode(PHONE);
    assertNotNull(sent);

    // This picks a code that surely differs from the one sent.
    code.setText(sent.equals("000000") ? "111111" : "000000"); // a wrong code: refused by the store
    detail.findViewById(R.id.submit_btn).performClick();
    waitFor(() -> detail.submitTask == null);
    // A refused order is not recorded by the server.
    assertEquals(0, stub.server.woOrders.size());
    assertEquals("验证码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

    code.setText(sent);
    detail.findViewById(R.id.submit_btn).performClick();
    waitFor(() -> detail.submitTask == null);
    assertEquals(1, stub.server.woOrders.size());
    ProductOrder product = (ProductOrder) intent.getSerializableExtra("unicomFlowratePackageBean");
    assertEquals(product.getCode(), stub.server.woOrders.get(0).getString("productId"));
    assertEquals(PHONE, stub.server.woOrders.get(0).getString("phoneNum"));
    AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shadowOf(done).getMessage().toString().startsWith("订购成功"));
    // A new page fills the phone number from the remembered setting.
    PageUnicomFlowratePackageDetail again = Robolectric.buildActivity(PageUnicomFlowratePackageDetail.class, intent).setup().get();
    assertEquals(PHONE, ((EditText) again.findViewById(R.id.phone_edit)).getText().toString());
  }
}
