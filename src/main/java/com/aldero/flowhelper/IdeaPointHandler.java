/*
 * Updates the idea-point detail page on the main thread from message codes. Code 1 pushes the
 * page's pointsList into its adapter and hides both empty views. Code 3 shows the empty text and
 * hides the empty layout. Any other code, including 2, changes no view. These are the codes
 * IdeaPointListTask posts for a non-empty and an empty list.
 */
package com.aldero.flowhelper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class IdeaPointHandler extends Handler
{
	final PageIdeaPointDetail pageIdeaPointDetail;
	
    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch (message.what)
        {
        case 1:
            // The adapter gets the list first, and notifyDataSetChanged then makes the list view
            // redraw from it.
            pageIdeaPointDetail.pointsAdapter.setItems(pageIdeaPointDetail.pointsList);
            pageIdeaPointDetail.pointsAdapter.notifyDataSetChanged();
            pageIdeaPointDetail.emptyText.setVisibility(View.GONE);
            pageIdeaPointDetail.emptyLayout.setVisibility(View.GONE);
            break;
        case 2:
            if (pageIdeaPointDetail.pointsList != null)
            {
                pageIdeaPointDetail.pointsList.isEmpty();
            }
            break;
        case 3:
            pageIdeaPointDetail.emptyText.setVisibility(View.VISIBLE);
            pageIdeaPointDetail.emptyLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    IdeaPointHandler(PageIdeaPointDetail pageIdeaPointDetail)
	{
		super();
		this.pageIdeaPointDetail = pageIdeaPointDetail;
	}
}
