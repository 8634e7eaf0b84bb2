/*
 * Handles push SDK broadcasts. Each broadcast first has the JSON in its custom extra parsed for a
 * what code, plus url for code 1, and url and picUrl for code 7. A custom message with code 7
 * opens PagePush with both URLs. An opened notification opens PageWebView with the url for code 1,
 * and PageMonitor with the alert text for any other code. Registration, unregistration and
 * notification-received events start no page.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.aldero.flowhelper.PageMonitor;
import com.aldero.flowhelper.PagePush;
import com.aldero.flowhelper.PageWebView;

import org.json.JSONObject;

/**
 * 接收极光推送，来自极光推送的自定义通知
 * 
 */
public class JPushNotificationReceiver extends BroadcastReceiver
{
    /**
     * Parsed push code. It starts at -1, so when no extra could be read, an opened notification
     * takes the default PageMonitor path.
     */
    private int what = -1;

    private String url = null;

    private String picUrl = "";

    private String alertMessage = "";
    
    /**
     * Builds a debug string of all extras, one key per line. The notification id is read as an int
     * and every other key as a string; a null bundle gives an empty string.
     */
    private static String bundleToString(Bundle bundle)
    {
        StringBuilder sb = new StringBuilder();
        if (bundle == null)
        {
            return sb.toString();
        }
        for (String key : bundle.keySet())
        {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID))
            {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }
            else
            {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        new StringBuilder("onReceive - ").append(intent.getAction())
                .append(", extras: ").append(bundleToString(bundle));
        
        if (bundle != null)
        {
            // The custom extra is optional; when it is absent, what, url and picUrl keep their
            // current values.
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (extra != null)
            {
                try
                {
                    // Invalid JSON or a missing or non-integer what throws, which is caught here
                    // and leaves the earlier values. optString gives an empty string when url or
                    // picUrl is absent.
                    JSONObject extrajs = new JSONObject(extra);
                    what = extrajs.getInt("what");
                    switch(what)
                    {
                    case 1: 
                        url = extrajs.optString("url");
                        break;
                    case 7: 
                        url = extrajs.optString("url");
                        picUrl = extrajs.optString("picUrl");
                        break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
        {
            intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
        }
        else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction()))
        {
            intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
        }
        else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
        {
            new StringBuilder("接收到推送下来的自定义消息: ").append(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            
            // Only code 7 custom messages open a page; other codes are read and nothing more.
            switch(what)
            {
            case 7: 
                Intent intentPush = new Intent();
                // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK,
                // both here and for the opened-notification intent below.
                intentPush.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentPush.putExtra("push_game_download_url", url);
                intentPush.putExtra("push_game_pic_url", picUrl);
                intentPush.setClass(context, PagePush.class);
                context.startActivity(intentPush);
                break;
            }
        }
        else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
        {
            intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0);
        }
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
        {
            // The launcher action and category are fixed, and setClass then picks the target page,
            // so only the class and extras vary by code.
            Intent intentNotify = new Intent(Intent.ACTION_MAIN);
            intentNotify.addCategory(Intent.CATEGORY_LAUNCHER);
            intentNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            switch (what)
            {
            case 1: 
                intentNotify.setClass(context, PageWebView.class);
                intentNotify.putExtra("url", url);
                break;
            default:
                // For any code other than 1, the notification's alert text and intent_from 1 are
                // passed to PageMonitor.
                alertMessage = intent.getStringExtra("cn.jpush.android.ALERT");
                intentNotify.putExtra("JPUSH_ALERT_MESSAGE", alertMessage);
                intentNotify.putExtra("intent_from", 1);
                intentNotify.setClass(context, PageMonitor.class);    
                break;
            }
            
            context.startActivity(intentNotify);
        }
        else
        {
            new StringBuilder("Unhandled intent - ").append(intent.getAction());
        }
    }
}
