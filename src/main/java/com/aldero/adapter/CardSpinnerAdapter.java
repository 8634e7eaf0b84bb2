package com.aldero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.bean.DistrictEntry;

import java.util.ArrayList;

/**
 * <pre>
 * 区域下拉框适配器.
 *
 * <p><b>使用示例:</b></br>
 * <pre>
 *      //实例化
 *      CardSpinnerAdapter adapter = new CardSpinnerAdapter(context, items);
 * </pre>
 * </p>
 */
public final class CardSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
{
    /** 适配器数据 */
    private ArrayList items = null;
    /** 视图 */
    private LayoutInflater inflater = null;
    /** 项显示 */
    private CardHolder holder = null;

    /**
     * 初始化卡适配器
     * <P>
     * 参数:
     * @param context 上下文环境
     * @param items 代填充数据集
     */
    public CardSpinnerAdapter(Context context, ArrayList items)
    {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 获取数字
     */
    @Override
    public final int getCount()
    {
        return this.items.size();
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.etool_spinner_drop_down, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.spinner_name);

        try
        {
            DistrictEntry districtEntry = (DistrictEntry) this.items.get(position);
            textView.setText(districtEntry.districtName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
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
            convertView = this.inflater.inflate(R.layout.etool_spinner, null);
            this.holder = new CardHolder();
            this.holder.textView = ((TextView) convertView.findViewById(R.id.spinner_name));
            convertView.setTag(this.holder);
        }
        else
        {
            this.holder = (CardHolder) convertView.getTag();
        }
        try
        {
            DistrictEntry districtEntry = (DistrictEntry) this.items.get(position);
            this.holder.textView.setText(districtEntry.districtName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }

}
