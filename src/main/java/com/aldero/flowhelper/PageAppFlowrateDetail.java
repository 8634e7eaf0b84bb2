/*
 * Shows how much traffic each app has used. onCreate themes the window and binds the title, back
 * button, notice layout and list. It then creates the handler, the data source, an empty item list
 * with its TrafficAdapter, and an AppFlowrateLoader that it starts at once. The loader and handler
 * are both given the page itself, and because the handler is static, postMessage reaches whichever
 * page was created last.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.adapter.TrafficAdapter;
import com.aldero.cache.db.FlowRateDao;
import com.aldero.concurrent.ExecutorHolder;
import com.aldero.traffic.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 展示手机应用的流量使用情况
 *
 */
@SuppressLint("NewApi")
public class PageAppFlowrateDetail extends Activity implements View.OnClickListener {

    /**
     * Replaced in every onCreate and null until the first page exists, in which case postMessage
     * sends nothing.
     */
    private static AppFlowrateHandler handler = null;
    private static Message message = null;
    private TextView titleView = null;
    private TextView backButton = null;

    ListView listView = null;
    LinearLayout container = null;
    TextView emptyView = null;


    AppFlowrateLoader loadTask = null;


    TrafficAdapter adapter = null;
    ArrayList items = null;
    FlowRateDao dataSource = null;

    // The loader's notice goes when the list has loaded.
    static void dismissLoading(PageAppFlowrateDetail page) {
        page.container.setVisibility(View.GONE);
    }

    public static void postMessage(int message) {
        if(handler!=null) {
            handler.sendEmptyMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The back view finishes the page; clicks from any other view are ignored.
        case R.id.back:
            finish();
            break;
        default:
            break;
        }

    }

    private final int mode = 1;

    private ActionBar actionBar = null;
    private boolean hasActionBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasActionBar = DeviceUtil.isActionBarSupported();
        if(hasActionBar) {
            try {
                // The feature request has to come before setContentView below, since the window
                // refuses it once content is set.
                this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
                this.setTheme(android.R.style.Theme_DeviceDefault_Light);
                actionBar = this.getActionBar();
                DeviceUtil.setupActionBar(actionBar);
                actionBar.setDisplayOptions(0);
            } catch(Exception ex){
                ex.printStackTrace();
                this.setTheme(android.R.style.Theme_Black_NoTitleBar);
            }
        } else {
            this.setTheme(android.R.style.Theme_Black_NoTitleBar);
        }

        // The theme is set above before this layout is inflated, so the views pick it up.
        setContentView(R.layout.view_app_list);

        titleView = (TextView) findViewById(R.id.topTitleText);
        titleView.setText("应用消耗流量详情");
        backButton = (TextView) findViewById(R.id.back);
        container = (LinearLayout) findViewById(R.id.updating_notice_layout);
        listView = (ListView) findViewById(R.id.app_list_view);
        emptyView = (TextView) findViewById(R.id.updating_notice);
        backButton.setOnClickListener(this);

        handler = new AppFlowrateHandler(this);

        dataSource = FlowRateDao.getInstance(this);
        items = new ArrayList<>();

        adapter = new TrafficAdapter(this, items);

        loadTask = new AppFlowrateLoader(this);
        // executeOnExecutor is available from API 11, so newer systems run the loader on the
        // shared executor with one null argument; older ones fall back to plain execute.
        if(Build.VERSION.SDK_INT>10) {
             loadTask.executeOnExecutor(ExecutorHolder.getExecutor(), (Void) null);
         }else {
             loadTask.execute();
         }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics errors are caught so they cannot break pausing; the resume counterpart below
        // swallows them without logging.
        try{
            MobclickAgent.onPause(this);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            MobclickAgent.onResume(this);
        }catch(Exception ex){}
    }
}
