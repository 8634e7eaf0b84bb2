/*
 * Shows long toasts: a plain text one, or one centered on screen with an inflated layout holding
 * the message and an optional icon.
 */
package com.aldero.traffic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldero.flowhelper.R;

public final class ToastUtil {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showCustomToast(Context context, String message, Drawable drawable) {
        // The layout is inflated without a parent and must contain an ImageView with id icon and a
        // TextView with id message.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_app_used_flowrate, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.icon);
        TextView textView = (TextView) layout.findViewById(R.id.message);
        textView.setSingleLine(false);
        textView.setText(message);
        // A null drawable leaves the layout's own image in place.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        // makeText creates the toast; setView then replaces its default view with the inflated
        // layout.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }
}
