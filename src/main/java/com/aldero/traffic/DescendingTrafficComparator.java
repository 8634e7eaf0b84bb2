package com.aldero.traffic;

import java.util.Comparator;

import com.aldero.bean.AppTrafficInfo;

/**
 * [0,1,2,3] to [3,2,1,0]
 */
final class DescendingTrafficComparator implements Comparator{
    /**
     * Largest fTraffic comes first, and equal values compare as 0, so a stable sort keeps their
     * order.
     */
    public final int compare(Object lhs, Object rhs) {
        AppTrafficInfo before = (AppTrafficInfo)lhs;
        AppTrafficInfo after = (AppTrafficInfo)rhs;
        return after.fTraffic > before.fTraffic ? 1 : (after.fTraffic < before.fTraffic ? -1 : 0);
    }
}
