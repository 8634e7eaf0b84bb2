package com.aldero.flowhelper;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.model.HttpResult;
import com.aldero.traffic.Dialogs;
import com.aldero.traffic.FlowApi;

final class IdeaPointInfoTask extends AsyncTask
{
	final PageIdeaPointDetail pageIdeaPointDetail;
	private HttpResult info;

	@Override
	protected final Object doInBackground(Object... obj)
	{
		info = FlowApi.fetchMyPoint();
		return info;
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		HttpResult info1 = (HttpResult)obj;
		super.onPostExecute(info1);
        pageIdeaPointDetail.emptyLayout.setVisibility(View.GONE);
		PageIdeaPointDetail.hideLoading(pageIdeaPointDetail);
		Dialogs.dismissLoading();
		
		pageIdeaPointDetail.pointCount = info1.getTotal();
		pageIdeaPointDetail.pointsCountText.setText((new StringBuilder(String.valueOf(pageIdeaPointDetail.pointCount))).toString());
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	private IdeaPointInfoTask(PageIdeaPointDetail pageIdeaPointDetail1)
			{
				super();
				info = null;
				pageIdeaPointDetail = pageIdeaPointDetail1;
			}


	IdeaPointInfoTask(PageIdeaPointDetail pageIdeaPointDetail1, byte byte0)
			{
				this(pageIdeaPointDetail1);
	}
}
