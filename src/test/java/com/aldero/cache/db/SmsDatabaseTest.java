package com.aldero.cache.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.aldero.bean.AreaEntry;
import com.aldero.bean.CityBean;
import com.aldero.bean.FlowratePackage;
import com.aldero.bean.ProvinceBean;
import com.aldero.cache.local.db.DefaultProvinceWhitelist;
import com.aldero.constants.MonitorApplication;
import com.aldero.database.SmsDatabaseManager;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** sms.db: copied from res/raw/sms on first use, then read by the city/operator and SMS-package DAOs. */
@RunWith(RobolectricTestRunner.class)
public class SmsDatabaseTest {
  private final InstructionDao instructions = InstructionDao.getInstance();

  @Test
  public void copiesTheBundledDatabaseAndGivesEachCardItsBalanceQuery() {
    // This first lookup copies res/raw/sms to disk, so the file check must come after it.
    AreaEntry mzone = instructions.getInstruction(20, 20000);
    assertTrue(new File(SmsDatabaseManager.smsDbPath).isFile());
    assertEquals(10086, mzone.number);
    assertEquals("CXLL", mzone.instruction);
    AreaEntry unicom = instructions.getInstruction(755, 70000);
    assertEquals(10010, unicom.number);
    assertEquals("108", instructions.getInstruction(27, 60000).instruction);
    assertEquals(10086, instructions.getInstruction(27, 12345).number); // unknown card: t_mzone
    // An unknown city yields null.
    assertNull(instructions.getInstruction(99999, 20000));
  }

  @Test
  public void editsACitysQueryTextUntilAnOlderCopyIsReplaced() {
    // Returns the number of rows changed: 1 for a known city, 0 for an unknown one.
    assertEquals(1, instructions.updateInstructions(20, 50000, "CXLL1"));
    assertEquals("CXLL1", instructions.getInstruction(20, 50000).instruction);
    assertEquals(0, instructions.updateInstructions(99999, 50000, "CXLL1"));
    // With db_sms_version at 3 the on-disk copy counts as older. The next lookup recopies the
    // bundled database and the edit is lost.
    MonitorApplication.getPreferences().edit().putInt("db_sms_version", 3).commit();
    assertEquals("CXLL", instructions.getInstruction(20, 50000).instruction);
  }

  @Test
  public void leavesTheSharedHandleOpenWhileAnotherCallerHoldsIt() {
    // The manager shares one handle. Each DAO call opens and closes its own share, but the handle
    // closes only when the last holder closes it.
    SQLiteDatabase held = SmsDatabaseManager.getInstance().openDatabase(); // e.g. another page's task
    assertEquals(42, ProvinceDao.getInstance().getProvinceWoId(27));
    assertEquals("CXLL", instructions.getInstruction(20, 20000).instruction);
    assertTrue(held.isOpen());
    SmsDatabaseManager.getInstance().closeDatabase();
    assertFalse(held.isOpen());
  }

  @Test
  public void listsProvincesAndTheirCities() {
    ArrayList<ProvinceBean> provinces = new ArrayList<>();
    ProvinceDao.getInstance().loadProvinces(provinces);
    // The bundled data lists 31 provinces.
    assertEquals(31, provinces.size());
    int hubei = ProvinceDao.getInstance().findProvinceIndex(27);
    assertEquals("湖北", provinces.get(hubei).provinceName);
    assertEquals(42, ProvinceDao.getInstance().getProvinceWoId(27));
    // A province without a WO id reads 0.
    assertEquals(0, ProvinceDao.getInstance().getProvinceWoId(5));

    ArrayList<CityBean> cities = new ArrayList<>();
    CityDao.getInstance().loadCitiesByProvince(20, cities);
    assertEquals("广州", cities.get(0).cityName);
    // findCityIndex gives the position in the list loadCitiesByProvince fills.
    assertEquals("深圳", cities.get(CityDao.getInstance().findCityIndex(755)).cityName);
  }

  @Test
  public void listsAProvincesSmsPackagesByCategoryThenPrice() {
    ArrayList<FlowratePackage> mobile = new ArrayList<>();
    MobileFlowrateDao.getInstance().loadFlowRates(27, mobile);
    // Province 27 has 5 packages, sorted by category and then by price within a category.
    assertEquals(5, mobile.size());
    FlowratePackage first = mobile.get(0);
    assertEquals(5, first.getPrice());
    assertEquals("包月套餐", first.getCategory());
    assertEquals("10086", first.getPackageType());
    assertEquals("KTLL5", first.getBuyOrder());
    assertEquals("流量加油包", mobile.get(4).getCategory());
    assertTrue(mobile.get(1).getPrice() < mobile.get(2).getPrice());

    ArrayList<FlowratePackage> telecom = new ArrayList<>();
    TelecomFlowrateDao.getInstance().loadTelecomPackages(27, telecom);
    assertEquals("10001", telecom.get(0).getPackageType());
    // For telecom rows, getValidUntil holds the rate text.
    assertEquals("0.3元/M", telecom.get(0).getValidUntil());
    assertTrue(TelecomFlowrateDao.getInstance().hasProvince(27));

    assertTrue(DefaultProvinceWhitelist.getInstance().contains(27));
    assertFalse(DefaultProvinceWhitelist.getInstance().contains(5));
  }

  @Test
  public void aLoadedPackageIsFoundInItsListAndRemovedFromIt() {
    ArrayList<FlowratePackage> mobile = new ArrayList<>();
    MobileFlowrateDao.getInstance().loadFlowRates(27, mobile);
    FlowratePackage third = mobile.get(2);
    // ArrayList matches through equals. An instance taken from the list must be found at its own
    // index and removable.
    assertTrue(mobile.contains(third));
    assertEquals(2, mobile.indexOf(third));
    assertTrue(mobile.remove(third));
    assertEquals(4, mobile.size());
  }
}
