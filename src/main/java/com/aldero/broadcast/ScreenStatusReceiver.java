/*
 * Listens for screen on and screen off once registered at runtime, and forwards each to
 * MonitorService as command -982 (off) or -983 (on). After forwarding, it starts MonitorService
 * when the service's running counter is zero or below.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.service.MonitorService;

/**
 * Screen status monitor, forwards screen on/off to MonitorService and restarts it if needed.
 */
public class ScreenStatusReceiver extends BroadcastReceiver
	{
	    private String action = null;
	    /**
	     * Static, so all instances share it: once any instance registers, register on another
	     * instance does nothing until unregister clears the flag.
	     */
	    private static boolean registered = false;

	    public final void register(Context context)
	    {
	        if (!registered)
	        {
	            registered = true;
	            IntentFilter filter = new IntentFilter();
	            filter.addAction(Intent.ACTION_SCREEN_OFF);
	            filter.addAction(Intent.ACTION_SCREEN_ON);
	            context.registerReceiver(this, filter);
	        }
	    }

	    /**
	     * Skips the call when the flag is clear, so calling unregister twice does not reach the
	     * context a second time.
	     */
	    public final void unregister(Context context)
	    {
	        if (registered)
	        {
	            registered = false;
	            context.unregisterReceiver(this);
	        }
	    }

	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        action = intent.getAction();
	        
	        if (action.equals(Intent.ACTION_SCREEN_OFF))
	        {
	            MonitorService.sendCommand(-982);
	        }
	        else if (action.equals(Intent.ACTION_SCREEN_ON))
	        {            
	            MonitorService.sendCommand(-983);
	        }
	        // This check comes after the command is sent, so the command goes out even when the
	        // service is not running yet.
	        if (MonitorService.serviceRunning <= 0)
	        {
	            Intent service = new Intent(context.getApplicationContext(),
	                    MonitorService.class);
	            service.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            context.getApplicationContext().startService(service);
	        } 
	    }
	}
