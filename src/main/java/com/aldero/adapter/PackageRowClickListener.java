/*
 * Click handler set on a whole package row. It starts the order flow for its package with action
 * code 4, the same call the buy button makes.
 */
package com.aldero.adapter;

import android.view.View;

import com.aldero.bean.FlowratePackage;
import com.aldero.traffic.IntentUtil;

final class PackageRowClickListener implements View.OnClickListener
{
  private final FlowratePackage item;
  final PackageAdapter adapter;
  
  PackageRowClickListener(PackageAdapter adapter, FlowratePackage flowratePackage)
  {
    this.adapter = adapter;
    item = flowratePackage;
  }
  
  @Override
  public final void onClick(View view)
  {
    IntentUtil.startOrder(adapter.context, item, 4);
  }
}
