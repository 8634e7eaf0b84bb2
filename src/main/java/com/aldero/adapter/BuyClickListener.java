package com.aldero.adapter;

import android.view.View;

import com.aldero.bean.FlowratePackage;
import com.aldero.traffic.IntentUtil;

/**
 * Buy-button handler that starts action 4 for the package bound to its row.
 */
final class BuyClickListener implements View.OnClickListener
{
  private final FlowratePackage item;
  final PackageAdapter adapter;
  
  BuyClickListener(PackageAdapter adapter, FlowratePackage flowratePackage)
  {
    this.adapter = adapter;
    item = flowratePackage;
  }
  
  @Override
  public final void onClick(View view)
  {
    // Action code 4 is shared with PackageRowClickListener, so a row click and a buy click behave the
    // same.
    IntentUtil.startOrder(adapter.context, item, 4);
  }
}
