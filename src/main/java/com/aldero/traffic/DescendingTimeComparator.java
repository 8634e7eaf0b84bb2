package com.aldero.traffic;

import java.util.Comparator;

import com.aldero.bean.AppTrafficInfo;

/**
 * [0,1,2,3] to [3,2,1,0]
 */
final class DescendingTimeComparator implements Comparator{
    /**
     * Most recent or largest time comes first; equal times compare as 0.
     */
    public final int compare(Object lhs, Object rhs) {
        AppTrafficInfo before = (AppTrafficInfo)lhs;
        AppTrafficInfo after = (AppTrafficInfo)rhs;
        return after.time > before.time ? 1 : (after.time < before.time ? -1 : 0);
    }
}
