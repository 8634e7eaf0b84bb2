/*
 * Shows product orders as rows with a name, a summary, an action button and an optional section
 * header. getView binds each ProductOrder into a cached SectionViewHolder and hooks the button to
 * an ActionClickListener that opens the product with phoneNum. The header is shown only where a
 * product's tag starts a new run of tags.
 */
package com.aldero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.bean.ProductOrder;

import java.util.Locale;

public final class ProductOrderAdapter extends ListAdapterBase {
    /**
     * Set to true by the constructor, and nothing in this class changes it, so headers are always
     * considered.
     */
    private boolean showHeaders;
    String phoneNum;
    Context context;
    private SectionViewHolder holder;
    private LayoutInflater rowInflater;

    public ProductOrderAdapter(Context context, String phone) {
        super(context, null);
        this.context = null;
        rowInflater = null;
        holder = null;
        showHeaders = false;
        phoneNum = null;
        this.context = context;
        showHeaders = true;
        phoneNum = phone;
        rowInflater = LayoutInflater.from(context);
    }

    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = rowInflater.inflate(R.layout.list_section_item, null);
            holder = new SectionViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.section_name);
            holder.summaryView = (TextView) view
                    .findViewById(R.id.section_summary);
            holder.actionButton = (Button) view
                    .findViewById(R.id.section_action);
            holder.headerView = (TextView) view
                    .findViewById(R.id.section_title);
            view.setTag(holder);
        } else {
            holder = (SectionViewHolder) view.getTag();
        }
        ProductOrder product = (ProductOrder) getItem(position);
        holder.nameView.setText(product.getName());
        // The product info (getBrand) must not be null; "<br>" breaks are shown as tabs.
        holder.summaryView.setText(product.getBrand().replace("<br>",
                "\t"));
        holder.actionButton
                .setOnClickListener(new ActionClickListener(this, product));
        // A header appears for a non-empty tag at position 0, or where the tag differs from the
        // previous item's tag; e.g. tags A, A, B show headers on rows 0 and 2 only.
        if (showHeaders
                && !TextUtils.isEmpty(product.getTag())) {
            String tag = product.getTag();
            if (position == 0) {
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setText(tag.toUpperCase(Locale.CHINA));
                return view;
            }
            String previousTag;
            try {
                previousTag = ((ProductOrder) items
                        .get(position - 1)).getTag();
            } catch (Exception exception) {
                // If the previous item can't be read, "?" is used as its tag, so the header shows
                // unless this row's tag is itself "?".
                previousTag = "?";
                exception.printStackTrace();
            }
            if (!tag.equals(previousTag)) {
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setText(tag.toUpperCase(Locale.CHINA));
                return view;
            }
        }
        // Rows with an empty tag, or the same tag as the row above, hide the header; this is
        // needed because a recycled view may still show one.
        holder.headerView.setVisibility(View.GONE);
        return view;
    }
}
