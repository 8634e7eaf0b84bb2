package com.aldero.adapter;

import android.view.View;

import com.aldero.bean.FlowratePackage;
import com.aldero.traffic.IntentUtil;

/**
 * <pre>
 * 项点击监听器
 * <p>
 *     点击后转跳流量订购页
 * </pre>
 */
final class OnItemClickListener implements View.OnClickListener
{
    final SectionedAdapter adapter;
    private final FlowratePackage item;

    OnItemClickListener(SectionedAdapter adapter, FlowratePackage item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view)
    {
        IntentUtil.startOrder(this.adapter.context, this.item, 1);
    }
}
