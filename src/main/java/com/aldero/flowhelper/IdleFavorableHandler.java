package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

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
            if (pageIdleFavorableSetting.idleStartHour < 10)
            {
                pageIdleFavorableSetting.startHourText = "0" + pageIdleFavorableSetting.idleStartHour;
            }
            else
            {              
                pageIdleFavorableSetting.startHourText = String.valueOf(pageIdleFavorableSetting.idleStartHour);
            }
            
            if (pageIdleFavorableSetting.idleStartMinute < 10)
            {           
                pageIdleFavorableSetting.startMinuteText = "0" + pageIdleFavorableSetting.idleStartMinute;
            }
            else
            {                
                pageIdleFavorableSetting.startMinuteText = String.valueOf(pageIdleFavorableSetting.idleStartMinute);
            }
            
            pageIdleFavorableSetting.startTimeText.setText(pageIdleFavorableSetting.startHourText + ":" + pageIdleFavorableSetting.startMinuteText);
            break;
        case 2:
            if (pageIdleFavorableSetting.idleEndHour < 10)
            {
                pageIdleFavorableSetting.startHourText = "0" + pageIdleFavorableSetting.idleEndHour;
            }
            else
            {
              
                pageIdleFavorableSetting.startHourText = String.valueOf(pageIdleFavorableSetting.idleEndHour);
            }
            
            if (pageIdleFavorableSetting.idleEndMinute < 10)
            {
                
                pageIdleFavorableSetting.startMinuteText = "0" + pageIdleFavorableSetting.idleEndMinute;
            }
            else
            {
               
                pageIdleFavorableSetting.startMinuteText = String.valueOf(pageIdleFavorableSetting.idleEndMinute);
            }
            
            pageIdleFavorableSetting.endTimeText.setText(pageIdleFavorableSetting.startHourText + ":" + pageIdleFavorableSetting.startMinuteText);
            break;
        case 3:
            if (pageIdleFavorableSetting.favorableWay == 0)
            {
                pageIdleFavorableSetting.pendingText = "流量折半包";
            }
            else
            {               
                pageIdleFavorableSetting.pendingText = "闲时流量包";
            }
            
            pageIdleFavorableSetting.wayText.setText(pageIdleFavorableSetting.pendingText);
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
