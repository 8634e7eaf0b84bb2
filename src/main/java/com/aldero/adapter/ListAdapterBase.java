package com.aldero.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.listener.ListDataSink;

import java.util.ArrayList;

public abstract class ListAdapterBase extends BaseAdapter implements ListDataSink
{

    protected Activity           activity;
    /** 缓存待填充数据 */
    protected ArrayList          cachedItems   = new ArrayList();
    /** 显示数据集 */
    protected ArrayList          items;
    /** 消息处理 */
    protected Handler            handler;
    /** 待填充数据缓冲区 */
    protected ArrayList          pendingItems  = new ArrayList();
    protected View               footerView;
    protected TextView           footerText;
    /** 转换Xml */
    protected LayoutInflater     inflater;
    /** 是否正在载入 */
    protected boolean            loading;
    /** 是否在列表末尾多显示一项 */
    protected boolean            hasFooter;
    protected ProgressBar        progressBar;

    public ListAdapterBase(Context context, Handler handler)
    {
        this.activity = ((Activity) context);
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);

        this.footerView = this.inflater.inflate(R.layout.list_footer, null);
        this.footerView.setOnClickListener(new RetryClickListener(this));

        this.progressBar = ((ProgressBar) this.footerView.findViewById(R.id.progressbar));
        this.progressBar.setVisibility(View.GONE);
        this.footerText = ((TextView) this.footerView.findViewById(R.id.footer_text));
    }

    public final void showLoading()
    {
        this.loading = true;
        this.progressBar.setVisibility(View.VISIBLE);
        this.footerText.setText(R.string.loading);
    }

    @SuppressWarnings("unchecked")
    public final void setItems(ArrayList list)
    {
        if (this.items == null)
        {
            this.items = new ArrayList();
        }
        else
        {
            this.items.clear();
        }
        if (null != list)
        {
            this.items.addAll(list);
        }
    }

    @Override
    public final void notifyDataChanged()
    {
        notifyDataSetChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void setData(ArrayList list)
    {
        if (this.cachedItems == null)
        {
            this.cachedItems = new ArrayList();
        }
        else
        {
            this.cachedItems.clear();
        }
        this.cachedItems.addAll(list);
    }

    public final void clearItems()
    {
        if (this.cachedItems == null)
            this.cachedItems = new ArrayList();
        else
            this.cachedItems.clear();
        if (this.pendingItems == null)
            this.pendingItems = new ArrayList();
        else
            this.pendingItems.clear();
    }

    @Override
    public int getCount()
    {
        int count = 0;
        if (null == this.items)
        {
            count = 0;
        }
        else if (this.hasFooter)
        {
            count = this.items.size() + 1;
        }
        else
        {
            count = this.items.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        Object item = null;
        if (null == this.items || this.items.isEmpty())
        {
            item = null;
        }
        else
        {
            int size = this.items.size();
            if (position < size || position <= 0)
            {
                item = this.items.get(position);
            }
            else
            {
                item = this.items.get(size - 1);
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        int viewType = 1;
        if (position == this.items.size())
        {
            viewType = 0;
        }
        return viewType;
    }

}
