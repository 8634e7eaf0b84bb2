package com.aldero.traffic;

import java.util.Comparator;

import com.aldero.bean.AppTrafficInfo;

/**
 * [0,1,2,3] to [3,2,1,0]
 */
final class DescendingTimeComparator implements Comparator{
    /**
     * Largest burst (minute) traffic comes first; equal values compare as 0.
     */
    public final int compare(Object lhs, Object rhs) {
        AppTrafficInfo before = (AppTrafficInfo)lhs;
        AppTrafficInfo after = (AppTrafficInfo)rhs;
        return after.burstBytes > before.burstBytes ? 1 : (after.burstBytes < before.burstBytes ? -1 : 0);
    }
}
