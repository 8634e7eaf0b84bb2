/*
 * Sorts ProductOrder items in ascending order of getRank(), so rank 1 comes before rank 2.
 */
package com.aldero.traffic;

import java.util.Comparator;

import com.aldero.bean.ProductOrder;

final class RankComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        ProductOrder before = (ProductOrder) lhs;
        ProductOrder after = (ProductOrder) rhs;
        return before.getRank() - after.getRank();
    }

}
