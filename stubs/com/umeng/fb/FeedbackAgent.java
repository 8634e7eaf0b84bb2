// Stand-in for the umeng feedback SDK (com.umeng.fb.FeedbackAgent): no registry serves it; it opens no page.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
