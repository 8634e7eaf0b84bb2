/*
 * Stand-in feedback page (not the umeng SDK's), opened by FeedbackAgent.startFeedbackActivity(): the
 * messages this device has sent, a text field and a send button. Sending posts {"deviceId", "content"}
 * (the app's device id, DeviceInfo.getImei) to feedback.example, the stand-in server reached through
 * the app's HTTP proxy setting; its answer, {"messages": [...]} of that device, is shown. Opening posts
 * the id alone, for the messages sent so far. An empty text is refused with a toast.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldero.concurrent.ExecutorHolder;
import com.aldero.constants.DeviceInfo;
import com.aldero.flowhelper.R;
import com.aldero.http.HttpClientUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackPage extends Activity implements View.OnClickListener {
	private static final String URL = "http://feedback.example/feedback";
	private TextView messages;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		messages = new TextView(this);
		messages.setId(R.id.umeng_fb_reply_list);
		content = new EditText(this);
		content.setId(R.id.umeng_fb_reply_content);
		content.setHint("请输入您的意见");
		Button send = new Button(this);
		send.setId(R.id.umeng_fb_send);
		send.setText("发送");
		send.setOnClickListener(this);
		page.addView(messages);
		page.addView(content);
		page.addView(send);
		setContentView(page);
		post(null);
	}

	@Override
	public void onClick(View v) {
		String text = content.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		post(text);
	}

	/** Posts the device id, and the text when there is one, off the main thread; shows the answer. */
	private void post(final String text) {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... none) {
				try {
					JSONObject request = new JSONObject().put("deviceId", DeviceInfo.getInstance().getImei());
					if (text != null) {
						request.put("content", text);
					}
					return new JSONObject(new HttpClientUtil().postBytes(URL, request.toString().getBytes()));
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject answer) {
				if (answer == null) {
					if (text != null) {
						Toast.makeText(FeedbackPage.this, "发送失败,请稍后再试", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				if (text != null) {
					content.setText("");
				}
				JSONArray sent = answer.optJSONArray("messages");
				StringBuilder shown = new StringBuilder();
				for (int i = 0; sent != null && i < sent.length(); i++) {
					shown.append(i > 0 ? "\n" : "").append(sent.optString(i));
				}
				messages.setText(shown);
			}
		}.executeOnExecutor(ExecutorHolder.getExecutor());
	}
}
