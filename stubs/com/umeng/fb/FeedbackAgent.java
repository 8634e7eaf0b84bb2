// Stand-in for the umeng feedback SDK (com.umeng.fb.FeedbackAgent): no registry serves it. It opens the
// stand-in's own feedback page, FeedbackPage, which sends to the stand-in server.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, FeedbackPage.class));
	}
}
