/*
 * Reacts to a broadcast by first making sure MonitorService is started, and UploadService too
 * while the download status is below 2. It then forwards screen off or screen on to MonitorService
 * as command -982 or -983. Any other action only triggers these service checks.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldero.service.MonitorService;
import com.aldero.service.UploadService;
import com.aldero.traffic.DownloadHelper;

public class FlowMonitorBroadcast extends BroadcastReceiver
	{
	    private Context context = null;

	    private String action = null;

	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        this.context = context;
	        action = intent.getAction();

	        // A running counter of zero or below starts the service through the application
	        // context.
	        if (MonitorService.serviceRunning <= 0)
	        {
	            Intent service = new Intent(this.context.getApplicationContext(),
	                    MonitorService.class);
	            service.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            this.context.getApplicationContext().startService(service);
	        }

	        // A status below 2, such as 0 or 1, starts the upload service; 2 or higher skips it.
	        if (DownloadHelper.getStatus() < 2)
	        {
	        	UploadService.start(this.context.getApplicationContext());
	        }
	        
	        if (action.equals(Intent.ACTION_SCREEN_OFF))
	        {
	            MonitorService.sendCommand(-982);
	        }
	        else if (action.equals(Intent.ACTION_SCREEN_ON))
	        {
	            MonitorService.sendCommand(-983);
	        }
	    }
	}
