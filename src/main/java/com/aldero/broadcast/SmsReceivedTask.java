/*
 * Parses an incoming SMS broadcast on a worker thread while a PendingResult holds the broadcast
 * open. It joins the bodies of all PDUs, checks whether the text is about data usage and whether a
 * size can be extracted from it, and decides whether the sender is the carrier. A carrier message
 * with a size calibrates the flow data, and the broadcast is also aborted when auto-delete is on.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.aldero.traffic.FlowrateParser;

final class SmsReceivedTask implements Runnable
{
    private final Intent intent;

    private final BroadcastReceiver.PendingResult result;

    final SmsBroadcastReceiver owner;

    SmsReceivedTask(SmsBroadcastReceiver owner, Intent intent, BroadcastReceiver.PendingResult result)
    {
        super();
        this.owner = owner;
        this.intent = intent;
        this.result = result;
    }

    @Override
    public void run()
    {
        synchronized (this)
        {
            try
            {

                owner.extras = intent.getExtras();
                Object[] objects = (Object[]) owner.extras.get("pdus");
                SmsMessage[] messages = new SmsMessage[objects.length];

                for (int i = 0; i < objects.length; i++)
                {
                    messages[i] = SmsMessage.createFromPdu((byte[]) objects[i]);
                    // Each PDU overwrites sender, so the sender of the last part is kept. Each
                    // body is appended to the text built so far, which the receiver resets to
                    // empty for each message.
                    owner.sender = messages[i].getOriginatingAddress();
                    owner.messageBody = new StringBuilder(String.valueOf(owner.messageBody))
                            .append(messages[i].getMessageBody()).toString();
                }

                if (owner.messageBody != null)
                {
                    // parse.
                    owner.parsedResult = FlowrateParser.extractSize(owner.messageBody);
                    // A message counts as a flow message if it contains either of these two
                    // keywords anywhere in the joined text.
                    owner.isFlowMessage = owner.messageBody.contains("GPRS") || owner.messageBody.contains("流量");
                    owner.trustedNumber = owner.settings.getOperatorPhoneNumber();
                    // When an operator number is configured, only an exact match counts as the
                    // carrier; otherwise the sender must be one of three fixed numbers.
                    owner.fromCarrier = (!TextUtils.isEmpty(owner.trustedNumber)) ? owner.sender
                            .equals(owner.trustedNumber)
                            : (owner.sender.equals("10086") || owner.sender.equals("10010") || owner.sender.equals("10001"));

                    if (owner.isFlowMessage)
                    {
                        // A flow message with no extractable size neither calibrates nor aborts.
                        if (!TextUtils.isEmpty(owner.parsedResult))
                        {
                            // calibrate.
                            if (owner.fromCarrier)
                            {
                                FlowrateParser.calibrate(owner.context, owner.messageBody);
                            }

                            // abort broadcast if SMS auto-delete is on and the sms comes from the carrier.
                            if (owner.autoDeleteSms && owner.fromCarrier)
                            {
                                // For an ordered broadcast, aborting stops it from reaching later
                                // receivers.
                                result.abortBroadcast();
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Runs on success and after any caught exception, such as a missing pdus extra, so
                // the held broadcast is always released.
                result.finish();
            }
        }
    }
}
