/*
 * Keeps one shared receiver instance for a single custom refresh action and turns each matching
 * broadcast into an empty Handler message. All state is static, so the latest register call
 * decides which handler and message code are used.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * 流量刷新广播
 */
public class FlowrateRefurbishReceiver extends BroadcastReceiver
{
    /**
     * The static methods register and unregister only this instance.
     */
    private static FlowrateRefurbishReceiver instance = new FlowrateRefurbishReceiver();

    private static IntentFilter filter = null;

    private static Context context = null;

    private static Handler handler = null;

    private static int messageWhat = 0;

    public FlowrateRefurbishReceiver()
    {
        super();
    }

    /**
     * Failures to unregister, such as the instance not being registered, are printed and not
     * thrown.
     */
    public static void unregister(Context context)
    {
        try
        {
            FlowrateRefurbishReceiver.context = context;
            context.unregisterReceiver(instance);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Calling this again replaces the handler and message code used by the one shared instance.
     */
    public static void register(Context context, Handler handler, int what)
    {
        FlowrateRefurbishReceiver.context = context;
        FlowrateRefurbishReceiver.handler = handler;
        FlowrateRefurbishReceiver.messageWhat = what;
        filter = new IntentFilter();
        filter.addAction("com.idiantech.flowhelper.action.flowrate.refurbish"); 
        FlowrateRefurbishReceiver.context.registerReceiver(instance, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Sends the messageWhat code from the last register call.
        handler.sendEmptyMessage(messageWhat);
    }
}
