package com.aldero.traffic;

import java.util.Comparator;

import com.aldero.bean.AppTrafficInfo;

/**
 * [0,1,2,3] to [3,2,1,0]
 */
final class DescendingTrafficComparator implements Comparator{
    /**
     * Largest monthBytes comes first, and equal values compare as 0, so a stable sort keeps their
     * order.
     */
    public final int compare(Object lhs, Object rhs) {
        AppTrafficInfo before = (AppTrafficInfo)lhs;
        AppTrafficInfo after = (AppTrafficInfo)rhs;
        return after.monthBytes > before.monthBytes ? 1 : (after.monthBytes < before.monthBytes ? -1 : 0);
    }
}
