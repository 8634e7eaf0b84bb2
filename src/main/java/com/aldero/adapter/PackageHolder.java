package com.aldero.adapter;

import android.widget.Button;
import android.widget.TextView;

final class PackageHolder
{
    TextView titleView = null;
    TextView subtitleView = null;
    Button buyButton = null;
}
