package com.aldero.colorpanel;

/**
 * Told the colour chosen in a ColorPanelDialog: panelId 1 for a picked colour, 2 for "default".
 */
public interface ColorPickerListener {
	/**
	 * Implementations should look at panelId before they use color.
	 */
	void onColorPicked(int panelId, int color);
}
