package com.aldero.adapter;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.aldero.bean.FlowratePackage;

/**
 * <pre>
 * 设置项点击监听器
 *     发送购买短信
 * </pre>
 */
final class BuyConfirmListener implements DialogInterface.OnClickListener
{
    final DataPackAdapter adapter;
    private final FlowratePackage item;

    BuyConfirmListener(DataPackAdapter adapter, FlowratePackage item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        SmsManager smsManager = SmsManager.getDefault();
        Intent it = new Intent("cc.androidos.smsdemo.IGNORE_ME");
        PendingIntent pi = PendingIntent.getBroadcast(this.adapter.context, 0, it, PendingIntent.FLAG_IMMUTABLE);

        try
        {
            if (this.adapter.simState != TelephonyManager.SIM_STATE_READY)
            {
                this.adapter.showToast("sim卡不可用,请检查!");
            }
            else
            {
                String _to = this.item.getPackageType();
                String _txt = this.item.getBuyOrder();

                if ((_to != null) && (!_to.equals("")) && (_txt != null) && (!_txt.equals("")))
                {
                    smsManager.sendTextMessage(_to, null, _txt, pi, pi);
                    this.adapter.showToast("流量包订购短信已经发出!");

                    StringBuilder s = new StringBuilder();
                    s.append(this.item.getPrice());
                    s.append("元");
                }
                else
                {
                    this.adapter.showToast("流量包订购短信失败!");

                    StringBuilder s = new StringBuilder();
                    s.append(this.item.getPrice());
                    s.append("元");
                }
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            this.adapter.showToast("流量包订购短信失败!");
        }

        paramDialogInterface.dismiss();
    }
}
