package com.aldero.adapter;

import android.widget.TextView;

final class CardHolder
{
    TextView textView = null;

}
