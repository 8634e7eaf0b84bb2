/*
 * Shows the user's point balance and a paged list of point records. The balance comes from the
 * launching intent's number extra. The list is filled by an IdeaPointListTask started in onCreate
 * and again whenever the list asks for more through loadMore; a separate IdeaPointInfoTask is
 * started by the retry button. Each task field allows one task at a time: a new task starts only
 * while its field is null, and the static hideLoading and dismissLoading clear the fields so the
 * next request can run.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.adapter.CountBadgeAdapter;
import com.aldero.customview.CustomListView;
import com.aldero.concurrent.ExecutorHolder;
import com.aldero.listener.LoadMoreListener;
import com.aldero.traffic.Dialogs;
import com.aldero.traffic.IntentUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PageIdeaPointDetail extends BaseActivity implements
        View.OnClickListener, LoadMoreListener
{
    /**
     * Static so sendUiMessage can be called without a page reference. It is replaced on each
     * onCreate, and messages are dropped while it is null.
     */
    private static IdeaPointHandler uiHandler = null;
    private static Message uiMessage = null;

    private TextView titleView = null;
    // 返回按钮
    private TextView backButton = null;

    CustomListView pointsListView = null;
    LinearLayout emptyLayout = null;
    TextView emptyText = null;
    private Button exchangeButton = null;
    private Button buyPointsButton = null;
    private TextView retryButtonText = null;
    TextView pointsCountText = null;

    IdeaPointListTask loadTask = null;
    CountBadgeAdapter pointsAdapter = null;
    ArrayList pointsList = null;
    IdeaPointInfoTask refreshTask = null;

    int pointCount = 0;
    private final int loadMode = 1;

    private Intent intent = null;

    public PageIdeaPointDetail()
    {

    }

    /**
     * Clears refreshTask so the retry button can start a new info task, and closes the loading
     * dialog that the button opened.
     */
    static void hideLoading(PageIdeaPointDetail page)
    {
        page.refreshTask = null;
        Dialogs.dismissLoading();
    }

    /**
     * Clears loadTask so the next loadMore can start another list task, and hides the empty view.
     */
    static void dismissLoading(PageIdeaPointDetail page)
    {
        page.loadTask = null;
        page.emptyLayout.setVisibility(View.GONE);
    }

    static void postMessage(int msgType)
    {
        sendUiMessage(msgType);
    }

    public static void sendUiMessage(int msgType)
    {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(msgType);
        }
    }

    /**
     * Does nothing while a list task is still running. On API 11 and later the task runs on the
     * shared ExecutorHolder executor with a single null argument; older releases use execute().
     */
    private void startLoadTask()
    {
        if (loadTask == null) {
            loadTask = new IdeaPointListTask(this);
            if (Build.VERSION.SDK_INT > 10) {
                loadTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[]
                {
                    null
                });
            }
            else {
                loadTask.execute();
            }
        }
    }

    @Override
    public final void loadMore()
    {
        startLoadTask();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.exchange:
                IntentUtil.start(this, PageExchangeFlowratePackage.class);
                break;
            case R.id.id_back_button:
                this.finish();
                break;
            case R.id.id_return_button:
                // The dialog is shown even when a refresh task is already running, and in that
                // case no new task is started.
                Dialogs.showLoading(this);
                if (refreshTask == null) {
                    refreshTask = new IdeaPointInfoTask(this);
                    if (Build.VERSION.SDK_INT > 10) {
                        refreshTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[]
                        {
                            null
                        });
                    }
                    else {
                        refreshTask.execute();
                    }
                }
                break;
            case R.id.buy_points:
                IntentUtil.start(this, PageBuyPoint.class);
                break;
            default:
                ;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initTheme();
        setContentView(R.layout.activity_idea_points_detail);

        titleView = (TextView)findViewById(R.id.id_title);
        titleView.setText("积分明细");
        backButton = (TextView)findViewById(R.id.id_back_button);
        emptyLayout = (LinearLayout)findViewById(R.id.id_empty);
        pointsListView = (CustomListView)findViewById(R.id.id_flowable_list_view);
        emptyText = (TextView)findViewById(R.id.id_text);
        buyPointsButton = (Button)findViewById(R.id.buy_points);
        buyPointsButton.setText("购买积分");
        buyPointsButton.setVisibility(View.VISIBLE);
        exchangeButton = (Button)findViewById(R.id.exchange);
        pointsCountText = (TextView)findViewById(R.id.id_points_total_count);
        retryButtonText = (TextView)findViewById(R.id.id_return_button);

        hideView(backButton);
        backButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        buyPointsButton.setOnClickListener(this);
        retryButtonText.setOnClickListener(this);

        intent = getIntent();
        // A missing number extra shows a balance of 0.
        pointCount = intent.getIntExtra("number", 0);
        pointsCountText.setText(pointCount + "");

        uiHandler = new IdeaPointHandler(this);
        pointsList = new ArrayList();
        // The same pointsList instance is given both to the constructor and to setItems, together
        // with the page's handler.
        pointsAdapter = new CountBadgeAdapter(this, uiHandler, pointsList);
        pointsAdapter.setItems(pointsList);

        pointsListView.setAdapter(pointsAdapter);
        pointsListView.setLoadMoreListener(this);
        pointsListView.setOnScrollListener(new IdeaPointScrollListener(this));
        // If the list calls back into loadMore here, the null check in startLoadTask keeps the
        // next call from starting a second task.
        pointsListView.loadMore();
        startLoadTask();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // An analytics error is printed rather than allowed to stop the pause.
        try {
            MobclickAgent.onPause(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Analytics errors on resume are ignored without being logged.
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }

}
