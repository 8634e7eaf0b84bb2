package com.aldero.adapter;

import android.view.View;

import com.aldero.bean.ProductOrder;
import com.aldero.traffic.IntentUtil;

// Referenced classes of package com.aldero.adapter:
//            SectionedAdapter2

final class ActionClickListener implements View.OnClickListener {
    /**
     * Opens the product captured at bind time, passing the adapter's sourceTag along.
     */
    final SectionedAdapter2 adapter;
    private final ProductOrder item;

    ActionClickListener(SectionedAdapter2 sectionedadapter2,
            ProductOrder schemaelement) {
        adapter = sectionedadapter2;
        item = schemaelement;
    }

    @Override
    public final void onClick(View view) {
        IntentUtil.openItem(adapter.context, item, adapter.sourceTag);
    }
}
