/*
 * Writes the idle-discount settings page's time and mode values into its text views on the main
 * thread. Message 1 formats the start time and message 2 the end time, each as two-digit hours and
 * minutes joined by a colon. Message 3 picks one of two fixed labels for the discount way.
 * hourText and minuteText are shared fields on the page and both time cases reuse them, so they
 * hold whichever time was formatted last.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * The lint suppression covers the warning raised for a Handler subclass that holds a reference to
 * its page.
 */
@SuppressLint("HandlerLeak")
final class IdleFavorableHandler extends Handler
{
	final PageIdleFavorableSetting pageIdleFavorableSetting;
	
    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
        case 1:
            // A value below 10 gets a leading zero and a value of 10 or more goes through
            // String.valueOf unchanged. For example, hour 7 and minute 5 give "07:05".
            if (pageIdleFavorableSetting.idleStartHour < 10)
            {
                pageIdleFavorableSetting.hourText = "0" + pageIdleFavorableSetting.idleStartHour;
            }
            else
            {              
                pageIdleFavorableSetting.hourText = String.valueOf(pageIdleFavorableSetting.idleStartHour);
            }
            
            if (pageIdleFavorableSetting.idleStartMinute < 10)
            {           
                pageIdleFavorableSetting.minuteText = "0" + pageIdleFavorableSetting.idleStartMinute;
            }
            else
            {                
                pageIdleFavorableSetting.minuteText = String.valueOf(pageIdleFavorableSetting.idleStartMinute);
            }
            
            pageIdleFavorableSetting.startTimeText.setText(pageIdleFavorableSetting.hourText + ":" + pageIdleFavorableSetting.minuteText);
            break;
        case 2:
            // This uses the same padding as case 1 but for the end fields. For example, hour 23
            // and minute 0 give "23:00".
            if (pageIdleFavorableSetting.idleEndHour < 10)
            {
                pageIdleFavorableSetting.hourText = "0" + pageIdleFavorableSetting.idleEndHour;
            }
            else
            {
              
                pageIdleFavorableSetting.hourText = String.valueOf(pageIdleFavorableSetting.idleEndHour);
            }
            
            if (pageIdleFavorableSetting.idleEndMinute < 10)
            {
                
                pageIdleFavorableSetting.minuteText = "0" + pageIdleFavorableSetting.idleEndMinute;
            }
            else
            {
               
                pageIdleFavorableSetting.minuteText = String.valueOf(pageIdleFavorableSetting.idleEndMinute);
            }
            
            pageIdleFavorableSetting.endTimeText.setText(pageIdleFavorableSetting.hourText + ":" + pageIdleFavorableSetting.minuteText);
            break;
        case 3:
            // favorableWay 0 selects the first label, and every other value, not only 1, selects
            // the second.
            if (pageIdleFavorableSetting.favorableWay == 0)
            {
                pageIdleFavorableSetting.favorableWayText = "流量折半包";
            }
            else
            {               
                pageIdleFavorableSetting.favorableWayText = "闲时流量包";
            }
            
            // The chosen label is stored in favorableWayText on the page before it is shown.
            pageIdleFavorableSetting.wayText.setText(pageIdleFavorableSetting.favorableWayText);
            break;
        default:
            break;
        }
    }

    IdleFavorableHandler(PageIdleFavorableSetting pageIdleFavorableSetting)
    {
        super();
        this.pageIdleFavorableSetting = pageIdleFavorableSetting;
    }
}
