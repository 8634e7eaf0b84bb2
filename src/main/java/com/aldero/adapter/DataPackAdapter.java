package com.aldero.adapter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.bean.FlowratePackage;
import com.aldero.traffic.ToastUtil;

import java.util.ArrayList;

/**
 * <pre>
 * 流量包列表适配器,主要提供订购[流量包]的数据.
 *
 * <p><b>使用示例:</b></br>
 * <pre>
 * 	//实例化
 *	DataPackAdapter adapter = new DataPackAdapter(_context, _items);
 * </pre>
 * </p>
 */
public final class DataPackAdapter extends BaseAdapter
{
    Context context = null;
    private ArrayList items = null;
    // 视图
    private LayoutInflater inflater = null;
    private PackageHolder holder = null;
    private TelephonyManager telephonyManager = null;
    int simState = -1;

    /**
     * 构造函数 参数:流量包列表
     */
    public DataPackAdapter(Context context, ArrayList items)
    {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        this.simState = this.telephonyManager.getSimState();
    }

    final void showToast(String msg)
    {
        ToastUtil.show(this.context, msg);
    }

    /**
     * 获取数字
     */
    @Override
    public final int getCount()
    {
        return this.items.size();
    }

    /**
     * 获取项
     */
    @Override
    public final Object getItem(int position)
    {
        return this.items.get(position);
    }

    /**
     * 获取项id
     */
    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    /**
     * 设置项布局的显示
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // 获取组件布局
            convertView = this.inflater.inflate(R.layout.etool_datapack, null);
            this.holder = new PackageHolder();

            this.holder.titleView = ((TextView) convertView.findViewById(R.id.title));
            this.holder.subtitleView = ((TextView) convertView.findViewById(R.id.subtitle));
            this.holder.buyButton = ((Button) convertView.findViewById(R.id.buyBtn));
            // 保存holder
            convertView.setTag(this.holder);
        }
        else
        {
            this.holder = (PackageHolder) convertView.getTag();
        }
        final FlowratePackage item = (FlowratePackage) this.items.get(position);
        this.holder.titleView.setText(item.getName());

        this.holder.subtitleView.setText(item.getInstruction());

        this.holder.buyButton.setOnClickListener(new OnBuyClickListener(this, item));
        return convertView;
    }

}
