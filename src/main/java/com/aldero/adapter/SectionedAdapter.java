package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.bean.FlowratePackage;

import java.util.Locale;

/**
 * <pre>
 * 按分类分区显示的流量包适配器.
 *
 * <p><b>使用示例:</b></br>
 * <pre>
 * 	//实例化
 *	SectionedAdapter adapter = new SectionedAdapter(_context, _handler);
 * </pre>
 * </p>
 */
public final class SectionedAdapter extends ListAdapterBase
{
    /** 上下文环境,用于组件绑定事件 */
    Context context = null;
    /** 视图 */
    private LayoutInflater rowInflater = null;
    /** 项显示 */
    private SectionHolder holder = null;
    /** 是否显示分区 */
    private boolean showHeaders = false;

    /**
    * 初始化列表适配器
    * <P>
    * 参数:
    * @param context 上下文环境
    * @param handler 消息处理对象
    */
    public SectionedAdapter(Context context, Handler handler)
    {
        super(context, handler);
        this.context = context;
        // 显示分区
        this.showHeaders = true;
        this.rowInflater = LayoutInflater.from(context);
    }

    /**
     * 设置项布局的显示
     */
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // 获取组件布局
            convertView = this.rowInflater.inflate(R.layout.etool_sectioned, null);
            this.holder = new SectionHolder();

            this.holder.titleView = ((TextView) convertView.findViewById(R.id.title));
            this.holder.subtitleView = ((TextView) convertView.findViewById(R.id.subtitle));
            this.holder.buyButton = ((Button) convertView.findViewById(R.id.buyBtn));
            this.holder.sectionView = ((TextView) convertView.findViewById(R.id.id1));
            // 保存holder
            convertView.setTag(this.holder);
        }
        else
        {
            this.holder = (SectionHolder) convertView.getTag();
        }
        final FlowratePackage item = (FlowratePackage) getItem(position);
        this.holder.titleView.setText(item.getName());

        this.holder.subtitleView.setText(item.getInstruction().replace("<br>", "\t"));

        this.holder.buyButton.setOnClickListener(new OnItemBuyListener(this, item));
        convertView.setOnClickListener(new OnItemClickListener(this, item));

        if ((this.showHeaders) && (!TextUtils.isEmpty(item.getCategory())))
        {
            String category = item.getCategory();
            if (position == 0)
            {
                this.holder.sectionView.setVisibility(View.VISIBLE);
                this.holder.sectionView.setText(category.toUpperCase(Locale.CHINA));
                return convertView;
            }

            String lastCategory = "?";
            try
            {
                lastCategory = ((FlowratePackage) this.items.get(position - 1)).getCategory();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (!category.equals(lastCategory))
            {
                this.holder.sectionView.setVisibility(View.VISIBLE);
                this.holder.sectionView.setText(category.toUpperCase(Locale.CHINA));
                return convertView;
            }

        }
        this.holder.sectionView.setVisibility(View.GONE);
        return convertView;
    }
}
