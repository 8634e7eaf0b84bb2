/*
 * Binds FlowratePackage items to recycled list rows, showing name, instruction text, two numeric
 * values and an optional category header. Each bind attaches fresh detail, price, buy and
 * whole-row click listeners that hold this adapter and the row's package. The detail and price
 * listeners pass the adapter to the purchase-confirm dialog. Through onItemAction, the adapter
 * forwards one kind of result to the handler given at construction.
 */
package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.bean.FlowratePackage;
import com.aldero.listener.ItemActionListener;

import java.util.Locale;

public final class PackageAdapter extends ListAdapterBase implements ItemActionListener
{
	/**
	 * Package-private so the four click listeners can read it when they open the order flow or the
	 * confirm dialog.
	 */
	Context context = null;
	
	private LayoutInflater inflater = null;
	
	/**
	 * Kept as a field and reassigned on every getView call, so it always refers to the holder of
	 * the row being bound at that moment.
	 */
	private ViewHolder holder = null;

  private Handler uiHandler = null;
 
  /**
   * Set to true by the only constructor shown, which enables the category headers in getView.
   */
  private boolean sectionEnabled = false;
  
  /**
   * Overwritten on every bind and read only within that same getView call.
   */
  private String remark = null;

	public PackageAdapter(Context c, Handler handler)
	{
	  super(c, handler);
		context = c;
    uiHandler = handler;
    sectionEnabled = true;
		inflater = LayoutInflater.from(context);	
	}

  /**
   * Only operateId 991 with actionId 1 is handled; every other combination is ignored. The
   * response object is passed through unchanged as the message's obj.
   */
  @Override
  public final void onItemAction(final int actionId, final int responseCode, final Object responseContent, final int operateId)
  {
    switch(operateId)
    {
      case 991:
        // operation 991 succeeded: hand the response to the UI handler
        if(1 == actionId)
        {
          Message message = new Message();
          message.what = -970;
          message.obj = responseContent;
          uiHandler.sendMessage(message);
        }
        break;
    }
  }

  /* (non-Javadoc)
   * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
   */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{	  
		 // Only a newly inflated row looks up its views; a recycled row reuses the holder stored
		 // in its tag, so each row's views are found once.
		 if(null == convertView)
		 {
			 convertView = inflater.inflate(R.layout.item_page_traffic_package, null);
			 holder = new ViewHolder();
			 holder.titleView = (TextView)convertView.findViewById(R.id.item_text_name);
			 holder.subtitleView = (TextView)convertView.findViewById(R.id.item_text_detail);
			 holder.arrowLayout = (LinearLayout)convertView.findViewById(R.id.item_layout_arrow);
			 holder.buyButton =(Button)convertView.findViewById(R.id.item_button_buy);
			 holder.categoryView = (TextView)convertView.findViewById(R.id.item_text_category);
       holder.detailButton =(Button)convertView.findViewById(R.id.item_button_detail);
       holder.priceView = (TextView)convertView.findViewById(R.id.item_text_price);
       holder.sizeView = (TextView)convertView.findViewById(R.id.item_text_size);
			 convertView.setTag(holder);
		 }
		 else
		 {
			 holder = (ViewHolder)convertView.getTag();
		 }
		 
    	FlowratePackage flowratePackage = (FlowratePackage)getItem(position);
    	holder.titleView.setText(flowratePackage.getName());
    	
    	// Each "<br>" in the instruction becomes a tab, so multi-line text shows on one line. If
    	// the result is empty, the subtitle is hidden instead of left blank.
    	remark = flowratePackage.getInstruction().replace("<br>", "\t");
    	
    	if(!TextUtils.isEmpty(remark))
    	{
        holder.subtitleView.setText(remark);
        holder.subtitleView.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    	  holder.subtitleView.setVisibility(View.GONE);
    	}
    	
    	holder.sizeView.setText(flowratePackage.getPrice() + "元");
    	holder.priceView.setText(flowratePackage.getValidDays() + "分");
    	// The listeners are replaced on every bind because a recycled row must act on its current
    	// package, not on the package it showed before.
    	holder.detailButton.setOnClickListener(new DetailClickListener(this, flowratePackage));
      holder.priceView.setOnClickListener(new PriceClickListener(this, flowratePackage));
    	holder.buyButton.setOnClickListener(new BuyClickListener(this, flowratePackage));
    	holder.arrowLayout.setVisibility(View.GONE);
    	convertView.setOnClickListener(new PackageRowClickListener(this, flowratePackage));
    	
      // A package with a null or empty category never shows a header. For categories "4g", "4G",
      // "3g" at positions 0 to 2, position 0 shows "4G", position 1 hides its header and position
      // 2 shows "3G".
      if(sectionEnabled && !TextUtils.isEmpty(flowratePackage.getCategory()))
      {
        String categoryName = flowratePackage.getCategory().toUpperCase(Locale.CHINA);
        if (position == 0)
        {
          holder.categoryView.setVisibility(View.VISIBLE);
          holder.categoryView.setText(categoryName);
 
          // Position 0 has no previous item, so its header is always shown when it has a category.
          return convertView;
        }

        String lastCategory = null;
        FlowratePackage previousItem = null;
        try
        {
          // If the previous item's category is null, the call throws, and the catch sets
          // lastCategory to "?". The header then shows, unless the current category is itself "?".
          previousItem = (FlowratePackage) items.get(position - 1);
          lastCategory = previousItem.getCategory().toUpperCase(Locale.CHINA);
        }
        catch (Exception e)
        {
          lastCategory = "?";
          e.printStackTrace();
        }
        // Both names are upper-cased, so categories that differ only in case form one group.
        if (!categoryName.equals(lastCategory))
        {
          holder.categoryView.setVisibility(View.VISIBLE);
          holder.categoryView.setText(categoryName);
        }
        else
        {
          holder.categoryView.setVisibility(View.GONE);
        }
      }
      else
      {
        holder.categoryView.setVisibility(View.GONE);
      }        	
    	
			 return convertView;	
	}

}
