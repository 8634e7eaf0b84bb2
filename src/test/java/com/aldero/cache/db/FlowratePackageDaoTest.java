package com.aldero.cache.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aldero.bean.PackageRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowratePackageDaoTest {
  private final FlowratePackageDao dao =
      FlowratePackageDao.getInstance(RuntimeEnvironment.getApplication());

  @Test
  public void keepsOnePackageOfATypeAndRefillsItAtTheCycleStart() {
    dao.savePackage("闲时流量", 400, 100, 0);
    // A second save of the same type replaces the first, so one row holds total 500 and remain
    // 500. Deducting 200 leaves 300.
    dao.savePackage("闲时流量", 500, 500, 0);
    dao.deductRemain(200, 0);
    PackageRecord idle = dao.findPackageByType(0);
    assertEquals(500, idle.getTotal());
    assertEquals(300, idle.getRemain());
    // Remain is recomputed from the total, not from the current remain: 500 − 350 = −50. A
    // negative remain is kept.
    dao.recalcRemain(350, 0);
    assertEquals(-50, dao.findPackageByType(0).getRemain());
    // Restores every remain to its total.
    dao.refreshRemaining();
    assertEquals(500, dao.findPackageByType(0).getRemain());
  }

  @Test
  public void listsOnlyEnabledPackagesAndOnlySaveReenables() {
    dao.savePackage("全国流量", 1000, 1000, 8);
    dao.savePackage("其他流量", 2000, 2000, 9);
    // Disables type 9. upsertPackage updates its total but leaves it disabled. Only savePackage
    // enables it again.
    dao.setEnabledByType(0, 9);
    dao.upsertPackage("其他流量", 3000, 3000, 9);
    assertTrue(enabledTypes().contains(8));
    assertFalse(enabledTypes().contains(9));
    assertEquals(3000, dao.findPackageByType(9).getTotal());
    dao.savePackage("其他流量", 3000, 3000, 9);
    assertTrue(enabledTypes().contains(9));
  }

  private List<Integer> enabledTypes() {
    ArrayList<PackageRecord> list = new ArrayList<>();
    dao.loadEnabledPackages(list);
    return list.stream().map(PackageRecord::getType).collect(Collectors.toList());
  }
}
