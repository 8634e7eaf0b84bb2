/*
 * Click handler for the price view. It makes the same purchase-confirm call as the detail button,
 * so tapping the price or the detail button has the same effect.
 */
package com.aldero.adapter;

import android.view.View;

import com.aldero.bean.FlowratePackage;
import com.aldero.traffic.Dialogs;

final class PriceClickListener implements View.OnClickListener
{
  private final FlowratePackage item;
  final PackageAdapter adapter;

  PriceClickListener(PackageAdapter adapter, FlowratePackage flowratePackage)
  {
    this.adapter = adapter;
    item = flowratePackage;
  }

  @Override
  public final void onClick(View view)
  {
    Dialogs.showPurchaseConfirm(adapter.context, 0, item, null, adapter);
  }
}
