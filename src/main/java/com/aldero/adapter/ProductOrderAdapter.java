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

/**
 * Lists ProductOrder rows with a section header shown where the tag differs from the row above.
 */
public final class ProductOrderAdapter extends ListAdapterBase {
    private boolean showHeaders;
    String sourceTag;
    Context context;
    private SectionViewHolder holder;
    private LayoutInflater rowInflater;

    public ProductOrderAdapter(Context context, String s) {
        super(context, null);
        this.context = null;
        rowInflater = null;
        holder = null;
        showHeaders = false;
        sourceTag = null;
        this.context = context;
        showHeaders = true;
        sourceTag = s;
        rowInflater = LayoutInflater.from(context);
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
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
        ProductOrder schemaelement = (ProductOrder) getItem(i);
        holder.nameView.setText(schemaelement.getName());
        // The product info (getBrand) must not be null; "<br>" breaks are shown as tabs.
        holder.summaryView.setText(schemaelement.getBrand().replace("<br>",
                "\t"));
        holder.actionButton
                .setOnClickListener(new ActionClickListener(this, schemaelement));
        // Rows with an empty tag never show a header.
        if (showHeaders
                && !TextUtils.isEmpty(schemaelement.getTag())) {
            String s = schemaelement.getTag();
            // The first row always starts a section.
            if (i == 0) {
                holder.headerView.setVisibility(View.VISIBLE);
                // Upper-casing uses Locale.CHINA so the result does not depend on the device
                // locale.
                holder.headerView.setText(s.toUpperCase(Locale.CHINA));
                return view;
            }
            String s1;
            try {
                // If the row above cannot be read, "?" stands in and a header is shown unless the
                // tag itself is "?".
                s1 = ((ProductOrder) items
                        .get(i - 1)).getTag();
            } catch (Exception exception) {
                s1 = "?";
                exception.printStackTrace();
            }
            if (!s.equals(s1)) {
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setText(s.toUpperCase(Locale.CHINA));
                return view;
            }
        }
        holder.headerView.setVisibility(View.GONE);
        return view;
    }
}
