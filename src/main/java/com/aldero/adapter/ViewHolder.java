package com.aldero.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder
{
    TextView titleView = null;
    TextView subtitleView = null;

    TextView priceView = null;
    TextView sizeView = null;
    TextView categoryView = null;

    Button buyButton = null;
    Button detailButton = null;

    LinearLayout arrowLayout = null;
}
