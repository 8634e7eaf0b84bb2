/*
 * Seek-bar handler for the dialog built by Dialogs.showFontSizeDialog. Each change is reported at
 * once to the caller's listener as action 1 with the new value and the dialog type, and the hint
 * text beside the bar is rewritten to match.
 */
package com.aldero.traffic;

import android.widget.SeekBar;
import android.widget.TextView;

import com.aldero.constants.AppConstants;
import com.aldero.listener.ItemActionListener;

final class FontSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        private final int dialogType;
        private final ItemActionListener listener;
        private final TextView textView;

        FontSeekBarListener(int dialogType, ItemActionListener listener, TextView textView) {
            this.dialogType = dialogType;
            this.listener = listener;
            this.textView = textView;
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String fontSizeHint = null;

            // fromUser is not checked, so changes made from code are reported as well.
            if (dialogType == 993) {
                fontSizeHint = "当前字体大小为" + (AppConstants.FONT_START + CommonUtil.toQuarter(progress));
                listener.onItemAction(1, progress, null, dialogType);

            } else if (dialogType == 992) {

                // The refresh interval has a floor of 1 second: a 0 is pushed back to 1 on the bar
                // and reported as 1.
                if (progress == 0) {
                    progress = progress + 1;
                    seekBar.setProgress(progress);
                }
                fontSizeHint = "当前刷新频率为" + (progress) + "秒";
                listener.onItemAction(1, progress, null, dialogType);
            }
            textView.setText(fontSizeHint);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
