package com.aldero.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.aldero.bean.FlowratePackage;

/**
 * <pre>
 * 设置项点击监听器
 *     点击后弹出确认窗口，确认后执行短信发送
 * </pre>
 */
final class OnBuyClickListener implements View.OnClickListener
{

    final DataPackAdapter adapter;
    private final FlowratePackage item;

    OnBuyClickListener(DataPackAdapter adapter, FlowratePackage item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View paramView)
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("你将订购");
        sb.append(this.item.getPrice());
        sb.append("元包");
        sb.append(this.item.getPackageSize());
        sb.append("套餐包，资费将由中国电信收取,点击继续将确认购买并扣费。(购买成功后将收到短信提醒)");
        new AlertDialog.Builder(this.adapter.context).setTitle("购买提示").setMessage(sb.toString()).setPositiveButton("继续", new BuyConfirmListener(this.adapter, this.item)).setNegativeButton("取消", new CancelListener(this.adapter)).create().show();

        StringBuilder s = new StringBuilder();
        s.append(this.item.getPrice());
        s.append("元");
    }

}
