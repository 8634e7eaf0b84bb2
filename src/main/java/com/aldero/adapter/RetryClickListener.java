/*
 * Retries loading through the owner adapter: when it has a handler, shows the loading state, sets
 * the footer text to the loading string and sends message -999.
 */
package com.aldero.adapter;

import android.view.View;

import com.aldero.R;

final class RetryClickListener implements View.OnClickListener {

    final ListAdapterBase owner;

    RetryClickListener(ListAdapterBase adapter) {
        owner = adapter;
    }

    public final void onClick(View view) {
        if (owner.handler != null) {
            owner.showLoading();
            owner.footerText
                    .setText(R.string.listview_footer_status_loading);
            owner.handler
                    .sendEmptyMessage(-999);
        }
    }
}
