package com.aldero.adapter;

import android.view.View;

import com.aldero.bean.ProductOrder;
import com.aldero.traffic.IntentUtil;

final class ActionClickListener implements View.OnClickListener {
    /**
     * Opens the product captured at bind time, passing the adapter's phoneNum along.
     */
    final ProductOrderAdapter adapter;
    private final ProductOrder item;

    ActionClickListener(ProductOrderAdapter adapter,
            ProductOrder product) {
        this.adapter = adapter;
        item = product;
    }

    @Override
    public final void onClick(View view) {
        IntentUtil.openItem(adapter.context, item, adapter.phoneNum);
    }
}
