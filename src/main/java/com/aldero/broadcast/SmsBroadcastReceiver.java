package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldero.constants.MonitorApplication;
import com.aldero.flowmonitor.FlowSettings;

/**
 * Sms broadcast receiver
 */
public class SmsBroadcastReceiver extends BroadcastReceiver
	{
	    // Context passed to onReceive
	    Context context = null;
	
	    // Flow settings of the application
	    FlowSettings settings = null;
	
	    // Bool value - whether SMS auto-delete is on (the carrier's reply is then aborted)
	    boolean autoDeleteSms = false;
	
	    // Bool value - whether a newly received sms is a FLOW SMS message.
	    boolean isFlowMessage = false;
	
	    // Bool value - whether a newly received sms is from a trusted sms center
	    boolean fromCarrier = false;
	
	    // Parsed result of a newly received sms.
	    String parsedResult = null;
	
	    // Sms's sender, used for check.
	    String sender = null;
	
	    // Sms's message body, used for accumulating.
	    String messageBody = "";
	
	    // Operator number from the settings, used to trust the sender.
	    String trustedNumber = null;
	    
	    /**
	     * Holds the extras of the latest message and is written by the task thread.
	     */
	    Bundle extras = null;
	
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	    	this.context = context;
	        settings = MonitorApplication.getInstance().flowSettings;
	        // The auto-delete flag is read once per broadcast, on the main thread, before the task
	        // starts.
	        autoDeleteSms = settings.isAutoDeleteSms();
	        
	        // Only SMS_RECEIVED starts a task. The task then owns the pending result, so every
	        // path in it must reach finish.
	        if (intent.getAction().equals(
	                "android.provider.Telephony.SMS_RECEIVED"))
	        {
	            // A receiver instance may be reused (as on the host), so each message starts empty.
	            messageBody = "";
	            // goAsync keeps the broadcast pending, so the task can still abort it.
	            new Thread(new SmsReceivedTask(this, intent, goAsync())).start();            
	        }
	    }
	}
