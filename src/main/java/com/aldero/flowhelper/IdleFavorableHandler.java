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
                pageIdleFavorableSetting.startHourText = (new StringBuilder("0")).append(pageIdleFavorableSetting.idleStartHour).toString();
            }
            else
            {              
                pageIdleFavorableSetting.startHourText = (new StringBuilder(String.valueOf(pageIdleFavorableSetting.idleStartHour))).toString();
            }
            
            if (pageIdleFavorableSetting.idleStartMinute < 10)
            {           
                pageIdleFavorableSetting.startMinuteText = (new StringBuilder("0")).append(pageIdleFavorableSetting.idleStartMinute).toString();
            }
            else
            {                
                pageIdleFavorableSetting.startMinuteText = (new StringBuilder(String.valueOf(pageIdleFavorableSetting.idleStartMinute))).toString();
            }
            
            pageIdleFavorableSetting.startTimeText.setText((new StringBuilder(String.valueOf(pageIdleFavorableSetting.startHourText))).append(":").append(pageIdleFavorableSetting.startMinuteText).toString());
            break;
        case 2:
            if (pageIdleFavorableSetting.idleEndHour < 10)
            {
                pageIdleFavorableSetting.startHourText = (new StringBuilder("0")).append(pageIdleFavorableSetting.idleEndHour).toString();
            }
            else
            {
              
                pageIdleFavorableSetting.startHourText = (new StringBuilder(String.valueOf(pageIdleFavorableSetting.idleEndHour))).toString();
            }
            
            if (pageIdleFavorableSetting.idleEndMinute < 10)
            {
                
                pageIdleFavorableSetting.startMinuteText = (new StringBuilder("0")).append(pageIdleFavorableSetting.idleEndMinute).toString();
            }
            else
            {
               
                pageIdleFavorableSetting.startMinuteText = (new StringBuilder(String.valueOf(pageIdleFavorableSetting.idleEndMinute))).toString();
            }
            
            pageIdleFavorableSetting.endTimeText.setText((new StringBuilder(String.valueOf(pageIdleFavorableSetting.startHourText))).append(":").append(pageIdleFavorableSetting.startMinuteText).toString());
            break;
        case 3:
            if (pageIdleFavorableSetting.favorableWay == 0)
            {
                pageIdleFavorableSetting.pendingText = "\u6D41\u91CF\u6298\u534A\u5305";
            }
            else
            {               
                pageIdleFavorableSetting.pendingText = "\u95F2\u65F6\u6D41\u91CF\u5305";
            }
            
            pageIdleFavorableSetting.wayText.setText(pageIdleFavorableSetting.pendingText);
            break;
        default:
            break;
        }
    }

    IdleFavorableHandler(PageIdleFavorableSetting pageIdleFavorableSetting1)
    {
        super();
        pageIdleFavorableSetting = pageIdleFavorableSetting1;
    }
}
