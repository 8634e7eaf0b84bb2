package com.aldero.colorpanel;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.aldero.flowhelper.R;

/**
 * 悬浮窗背景颜色对话框: a row of colour swatches and a hex field choose the new colour, shown
 * beside the old one; tapping the new colour applies it (panel 1), "默认" restores white (panel 2).
 */
public final class ColorPanelDialog extends AlertDialog implements View.OnClickListener {

	/**
	 * All swatches are opaque ARGB values with alpha ff.
	 */
	private static final int[] SWATCHES = {0xff000000, 0xff808080, 0xffff0000, 0xffff8800,
			0xffffff00, 0xff00aa00, 0xff0000ff, 0xff8800ff};

	private final int oldColor;
	private int newColor;
	private View newColorPanel = null;
	private EditText hexInput = null;
	private ColorPickerListener listener = null;

	public ColorPanelDialog(Context context, int initialColor) {
		super(context);
		oldColor = initialColor;
		newColor = initialColor;
	}

	public final void setColorPickerListener(ColorPickerListener listener) {
		this.listener = listener;
	}

	private void setNewColor(int color) {
		newColor = color;
		newColorPanel.setBackgroundColor(color);
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.new_color_panel:
				// A well-formed hex entry wins over the last swatch.
				try {
					// parseColor takes 6 or 8 hex digits; "FF0000" gives 0xFFFF0000 with full
					// alpha. Unparsable text, including non-hex digits, keeps the last swatch
					// colour.
					setNewColor(Color.parseColor("#" + hexInput.getText().toString().trim()));
				} catch (IllegalArgumentException e) {}
				// Panel 1 reports the chosen colour and panel 2 always reports white; with no
				// listener set, the dialog only closes.
				if (listener != null) {
					listener.onColorPicked(1, newColor);
				}
				dismiss();
				break;
			case R.id.btn_default:
				if (listener != null) {
					listener.onColorPicked(2, Color.WHITE);
				}
				dismiss();
				break;
			default:
				// Every other clicked view must be a swatch carrying an Integer tag set in
				// onCreate.
				setNewColor((Integer) view.getTag());
				// %08X writes all eight ARGB digits, e.g. the red swatch gives "FFFF0000", which
				// parses back to the same colour.
				hexInput.setText(String.format("%08X", newColor));
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_floatview_bg_color_picker);
		// Clearing this flag lets the hex field bring up the soft keyboard inside the AlertDialog.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		LinearLayout swatches = (LinearLayout) findViewById(R.id.color_picker_view);
		float density = getContext().getResources().getDisplayMetrics().density;
		for (int color : SWATCHES) {
			View swatch = new View(getContext());
			swatch.setBackgroundColor(color);
			swatch.setTag(color);
			swatch.setOnClickListener(this);
			// Zero width with weight 1 gives each swatch an equal share; the height is 36 dp, e.g.
			// 72 px at density 2.0.
			swatches.addView(swatch, new LinearLayout.LayoutParams(0, (int) (36 * density), 1));
		}
		hexInput = (EditText) findViewById(R.id.hex_val);
		hexInput.setText(String.format("%08X", oldColor));
		// The old panel is set once and never changes, so it always shows the colour the dialog
		// opened with.
		findViewById(R.id.old_color_panel).setBackgroundColor(oldColor);
		newColorPanel = findViewById(R.id.new_color_panel);
		newColorPanel.setBackgroundColor(newColor);
		newColorPanel.setOnClickListener(this);
		findViewById(R.id.btn_default).setOnClickListener(this);
	}
}
