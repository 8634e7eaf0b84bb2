package com.aldero.adapter;

import android.widget.Button;
import android.widget.TextView;

final class SectionHolder
{
    TextView titleView = null;
    TextView subtitleView = null;
    TextView sectionView = null;
    Button buyButton = null;

}
