/*
 * Decides when to warn the user about remaining mobile data and shows the warning as a
 * notification through AlertNotifier. checkThresholds takes the plan limit and the amount left. A
 * negative amount means the plan is exceeded; that case warns at most once every two hours.
 * Otherwise at most one warning fires per call, for the first threshold that is both met and not
 * yet warned: below 5%, 10% or 20% of the limit, then below two fixed byte amounts. The thresholds
 * already warned are kept in SharedPreferences, so they stay quiet across restarts until
 * resetFlags clears them, and the two fixed-amount warnings are also posted to a Handler if one
 * was set.
 */
package com.aldero.traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

public final class TrafficAlert {

    /**
     * Single shared instance; the context passed on the first getInstance call is the one kept.
     */
    private static TrafficAlert instance = null;
    
    private Context context = null;
    
    /**
     * 10485760 is 10 × 1024 × 1024 and the smaller limit is 5 × 1024 × 1024, compared in the same
     * units as flowRateCur.
     */
    private final int lowTrafficLimit = 10485760;
    
    private final int lowTrafficLimitSmall = 5242880;
    
    private boolean lowFlowAlerted = false;
    private boolean lowFlowSmallAlerted = false;

    private boolean fiveAlerted = false;
    private boolean tenAlerted = false;
    private boolean twentyAlerted = false;
    /**
     * Scratch values, recomputed on every overage check.
     */
    private long lastAlertTime = 0;
    private long currentTime = 0;
    private int hoursSinceAlert = 0;
    /**
     * One hour in milliseconds, the unit used for hoursSinceAlert.
     */
    private final int  alertIntervalMs = 3600 * 1000;

    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;
    private Handler handler = null;
    
    private TrafficAlert(Context context) {
        this.context = context;
        prefs = context.getApplicationContext().getSharedPreferences("log", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static TrafficAlert getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficAlert(context);
        }
        return instance;
    }

    private void showAlert(long flowRate){
        // A negative amount is overage, and the text reports its absolute value; for example,
        // -2048 is formatted from 2048.
        if (flowRate < 0){
            AlertNotifier.showNotification(context.getApplicationContext() ,
                    "流量助手提醒您流量超出", "流量提醒" , "您的流量超出" + FileSizeFormatter.formatSize(-flowRate));
            return;
        }
        AlertNotifier.showNotification(context.getApplicationContext() ,
                          "流量助手提醒您流量过低", "流量提醒" , "您的流量剩余" + FileSizeFormatter.formatSize(flowRate));
    }
    
    private void sendHandlerMessage(long flowRate) {
        // Called only by the two fixed-amount branches. Nothing is sent until setHandler has been
        // called.
        if (handler != null) {
            Message message = new Message();
            message.what = -981;
            message.obj = flowRate;
            handler.sendMessage(message);
        } 
    }
        
    /**
     * Clears the five threshold flags but not the overage timestamp, so the two-hour spacing of
     * overage warnings carries on.
     */
    public final void resetFlags(){
        editor.putBoolean("flowrate_check_five", false);
        editor.putBoolean("flowrate_check_ten", false);
        editor.putBoolean("flowrate_check_twenty", false);
        editor.putBoolean("flowrate_check_low", false);
        editor.putBoolean("flowrate_check_low_five", false);
        editor.commit();
    }
    
    /**
     * 检查是否超过流量值
     * @param flowRateLimit
     * @param flowRateCur
     */
    
    public final void checkThresholds(long flowRateLimit, long flowRateCur) {
        // The flags are read again on every call, so a resetFlags takes effect on the next check.
        lowFlowSmallAlerted = prefs.getBoolean("flowrate_check_low_five", false);
        lowFlowAlerted = prefs.getBoolean("flowrate_check_low", false);
        fiveAlerted = prefs.getBoolean("flowrate_check_five", false);
        tenAlerted = prefs.getBoolean("flowrate_check_ten", false);
        twentyAlerted = prefs.getBoolean("flowrate_check_twenty", false);
        
        if (flowRateCur < 0) {
          lastAlertTime = prefs.getLong("out_flowrate_lasttime", 0);
          currentTime = System.currentTimeMillis();
          // Whole hours since the last overage warning. With no stored time the count starts from
          // 0, so the first overage warns at once.
          hoursSinceAlert = (int) ((currentTime - lastAlertTime) / alertIntervalMs );
          if (hoursSinceAlert >= 2) {
              // The time is saved before the warning is shown, so the next overage check counts
              // from this warning.
              editor.putLong("out_flowrate_lasttime", currentTime).commit();
              showAlert(flowRateCur);
          }
        }else if (flowRateCur < flowRateLimit * 5 / 100 && !fiveAlerted){
            // Reached when the amount left is under 5% of the limit. The mark is computed by
            // multiplying before dividing: with a limit of 2000000 the marks are 100000, 200000
            // and 400000 for 5%, 10% and 20%.
            showAlert(flowRateCur);
            // A drop straight below 5% also passes 10% and 20%: those alerts would repeat it.
            editor.putBoolean("flowrate_check_ten", true).putBoolean("flowrate_check_twenty", true);
            editor.putBoolean("flowrate_check_five", true).commit();
        }else if (flowRateCur < flowRateLimit * 10 / 100 && !tenAlerted){
            // Under 10%: the 20% flag is marked done too, so a later call between 10% and 20%
            // stays quiet.
            showAlert(flowRateCur);
            editor.putBoolean("flowrate_check_twenty", true);
            editor.putBoolean("flowrate_check_ten", true).commit();
        }else if (flowRateCur < flowRateLimit * 20 / 100 && !twentyAlerted){
            // Under 20% only.
            showAlert(flowRateCur);
            editor.putBoolean("flowrate_check_twenty", true).commit();
        }
        else if (flowRateCur < lowTrafficLimit && !lowFlowAlerted){
            // Fixed 10 × 1024 × 1024 mark, checked only when no percentage warning fired on this
            // call; it also notifies the Handler.
            showAlert(flowRateCur);
            editor.putBoolean("flowrate_check_low", true).commit();
            sendHandlerMessage(flowRateCur);
        }
        else if (flowRateCur < lowTrafficLimitSmall && !lowFlowSmallAlerted) {
            // 5242880 is below 10485760, so any amount that gets here is also under the larger
            // fixed mark. This branch therefore fires only after the previous one has fired.
            showAlert(flowRateCur);
            editor.putBoolean("flowrate_check_low_five", true).commit();
            sendHandlerMessage(flowRateCur);
        }
        
    }

    /**
     * Optional; set it to receive the low-amount messages, with what -981 and the amount as a Long
     * in obj.
     */
    public final void setHandler(Handler handler){
        this.handler = handler;
    }
}
