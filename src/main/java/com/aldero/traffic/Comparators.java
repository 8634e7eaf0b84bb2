/*
 * Factories for the package's sort orders, each returning a new comparator: two descending orders
 * over AppTrafficInfo and an ascending rank order over ProductOrder.
 */
package com.aldero.traffic;

import java.util.Comparator;

public final class Comparators {
    public static Comparator descendingTrafficComparator() {
        return new DescendingTrafficComparator();
    }

    public static Comparator descendingTimeComparator() {
        return new DescendingTimeComparator();
    }
    
    public static Comparator rankComparator() {
        return new RankComparator();
    }
}
