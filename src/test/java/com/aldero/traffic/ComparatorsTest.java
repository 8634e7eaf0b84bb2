package com.aldero.traffic;

import static org.junit.Assert.assertEquals;

import com.aldero.bean.AppTrafficInfo;
import com.aldero.bean.ProductOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ComparatorsTest {
  private static AppTrafficInfo app(String name, long month, long burst) {
    AppTrafficInfo app = new AppTrafficInfo();
    app.name = name;
    app.monthBytes = month;
    app.burstBytes = burst;
    return app;
  }

  private static List<String> names(List<?> apps) {
    List<String> names = new ArrayList<>();
    // Each element is cast, so only lists of AppTrafficInfo may be passed.
    for (Object app : apps) names.add(((AppTrafficInfo) app).name);
    return names;
  }

  @Test
  public void ordersAppsByMonthOrBurstBytesLargestFirstAndGamesByRank() {
    // Months 900, 40, 5, 5 give b, d, a, c; bursts 300, 20, 1, 0 give a, c, b, d.
    List<AppTrafficInfo> apps = new ArrayList<>(Arrays.asList(app("a", 5, 300), app("b", 900, 1), app("c", 5, 20), app("d", 40, 0)));
    Collections.sort(apps, Comparators.descendingTrafficComparator());
    assertEquals(Arrays.asList("b", "d", "a", "c"), names(apps)); // equal months keep their order
    Collections.sort(apps, Comparators.descendingTimeComparator());
    // The time order follows burstBytes alone, largest first.
    assertEquals(Arrays.asList("a", "c", "b", "d"), names(apps));

    List<ProductOrder> games = new ArrayList<>();
    for (int rank : new int[] {3, 1, 2}) {
      ProductOrder game = new ProductOrder();
      game.setRank(rank);
      games.add(game);
    }
    // Ranks sort ascending, unlike the two traffic orders.
    Collections.sort(games, Comparators.rankComparator());
    assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(games.get(0).getRank(), games.get(1).getRank(), games.get(2).getRank()));
  }
}
