/*
 * Keeps the float-view settings page for messages on its thread, but handleMessage only defers to
 * the Handler base, which does nothing.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
final class FloatViewSettingHandler extends Handler {

    final PageSpeedFloatVeiwSetting setting;

    FloatViewSettingHandler(final PageSpeedFloatVeiwSetting setting) {
        super();
        this.setting = setting;
    }

    public final void handleMessage(final Message message) {
        super.handleMessage(message);
    }
}
