/*
 * Sends a calibration SMS chosen by the city and card codes saved in the "log" preferences.
 * sendCalibrationSms looks up an AreaEntry through InstructionDao, sends its instruction text to
 * its number, and reports the result with a toast. The SIM state is read once in the constructor,
 * so a SIM change after construction is not seen.
 */
package com.aldero.traffic;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.aldero.bean.AreaEntry;
import com.aldero.cache.db.InstructionDao;

public final class FlowRateAdjuster {
    /**
     * Static, so each sendCalibrationSms call overwrites these for all instances with the latest
     * stored codes.
     */
    private static int cityCode = -1;
    private static int cardCode = -1;
    private Context context = null;
    private SharedPreferences prefs = null;
    private String phoneNumber = null;
    private String instructions = null;
    private TelephonyManager telephonyManager = null;
    private int simState = -1;

    public FlowRateAdjuster(Context context) {
        this.context = context;
        this.prefs = context.getApplicationContext().getSharedPreferences("log", Context.MODE_PRIVATE);
        this.telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        this.simState = this.telephonyManager.getSimState();
    }

    private void showMessage(String message) {
        ToastUtil.show(this.context, message);
    }

    public final void sendCalibrationSms() {
        // Uses 20 and 20000 when no codes have been stored.
        cityCode = this.prefs.getInt("cityCode", 20);
        cardCode = this.prefs.getInt("cardCode", 20000);
        AreaEntry entry = InstructionDao.getInstance().getInstruction(cityCode, cardCode);
        // When no entry matches the codes, nothing is sent and no toast is shown.
        if (entry != null) {
            phoneNumber = entry.number+"";
            instructions = entry.instruction;
            SmsManager sm = SmsManager.getDefault();
            Intent in = new Intent("cc.androidos.smsdemo.IGNORE_ME");
            // The same PendingIntent serves as both the sent and the delivery callback of
            // sendTextMessage.
            PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, in, PendingIntent.FLAG_IMMUTABLE);
            try {
                // The SIM must be READY; otherwise only the SIM-unavailable toast is shown and no
                // message is sent.
                if (this.simState != TelephonyManager.SIM_STATE_READY) {
                    showMessage("sim卡不可用,请检查!");
                } else if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(instructions)) {
                    showMessage("发送校准短信失败!");
                } else {
                    sm.sendTextMessage(phoneNumber, null, instructions, pi, pi);
                    new StringBuilder("---- cityCode = ").append(entry.cityCode).append(", number = ").append(phoneNumber).append(", instructions = ").append(instructions);
                    showMessage("已经发送校准短信!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from sending is printed and reported with the same failure toast
                // as the empty-field case.
                showMessage("发送校准短信失败!");
            }
        }
    }
}
