/*
 * Click handler for a package row's detail button: it opens the purchase-confirm dialog for the
 * package it was built with, passing the adapter's context and the adapter itself as the last
 * argument.
 */
package com.aldero.adapter;

import android.view.View;

import com.aldero.bean.FlowratePackage;
import com.aldero.traffic.Dialogs;

final class DetailClickListener implements View.OnClickListener
{
  private final FlowratePackage item;
  final PackageAdapter adapter;
  
  DetailClickListener(PackageAdapter adapter, FlowratePackage flowratePackage)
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
