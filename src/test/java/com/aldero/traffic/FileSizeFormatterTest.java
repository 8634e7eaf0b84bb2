package com.aldero.traffic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileSizeFormatterTest {
  @Test
  public void picksTheUnitByPowersOf1024() {
    assertEquals("0B", FileSizeFormatter.formatSize(0));
    assertEquals("1023B", FileSizeFormatter.formatSize(1023));
    // 1536 is 1.5 × 1024; whole values drop the decimals, as "2MB" shows.
    assertEquals("1.5KB", FileSizeFormatter.formatSize(1536));
    assertEquals("2MB", FileSizeFormatter.formatSize(2L * 1048576));
    // 1342177280 is 1.25 × 1073741824.
    assertEquals("1.25GB", FileSizeFormatter.formatSize(1342177280L));
  }
}
