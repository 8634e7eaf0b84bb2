package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Takes no action beyond the base handler; messages sent to it are ignored.
 */
@SuppressLint("HandlerLeak")
final class FloatViewSettingHandler extends Handler {

    final PageSpeedFloatVeiwSetting setting;

    FloatViewSettingHandler(final PageSpeedFloatVeiwSetting paramPage) {
        super();
        this.setting = paramPage;
    }

    public final void handleMessage(final Message paramMessage) {
        super.handleMessage(paramMessage);
    }
}
