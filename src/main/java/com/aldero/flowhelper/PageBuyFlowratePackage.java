/*
 * Builds the data-package purchase page. onCreate themes the window, hides the back button when an
 * action bar is used, puts a banner header loaded by ImageLoader above the list, and binds a
 * DataPackAdapter to a package list. That list is filled only for one pair of province and
 * operator codes read from the private "log" preferences. After filling it, onCreate posts
 * loadMessageWhat to a static BuyFlowratePackageHandler made with this page.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.bean.FlowratePackage;
import com.aldero.image.ImageLoader;
import com.aldero.traffic.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 流量包购买页面
 *
 */
@SuppressLint("NewApi")
public class PageBuyFlowratePackage extends Activity implements View.OnClickListener {

    /**
     * Static and replaced on every onCreate, so it holds the newest page's handler.
     */
    private static BuyFlowratePackageHandler handler = null;
    private TextView backButton = null;
    private TextView titleView = null;
    private ListView listView = null;
    private View headerView = null;
    private ImageView bannerImage = null;
    private LayoutInflater inflater = null;
    /**
     * The what value posted to the handler once the packages are in place.
     */
    private final int loadMessageWhat = 1006;
    private SharedPreferences prefs = null;

    // 显示的套餐列表
    com.aldero.adapter.DataPackAdapter adapter = null;
    /**
     * Raw list given to the adapter below and filled afterwards in onCreate.
     */
    ArrayList packages = null;
    private FlowratePackage currentPackage = null;
    /**
     * Both start at -1 but are overwritten from preferences in every onCreate, where a missing key
     * reads as 0; a device with no stored codes therefore gets 0 and 0, fails the check and shows
     * only the header.
     */
    private static int provinceCode =-1;
    private static int operatorCode =-1;

    private ImageLoader imageLoader = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        default:
            break;
        }
    }

    private ActionBar actionBar = null;
    private boolean hasActionBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasActionBar = DeviceUtil.isActionBarSupported();
        if(hasActionBar) {
            try {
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
        setContentView(R.layout.view_buy_internet_flow_package);

        backButton = (TextView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.topTitleText);
        titleView.setText("流量购买");
        listView = (ListView) findViewById(R.id.buy_flowrate_listview);

        backButton.setOnClickListener(this);
        // With an action bar the in-layout back button is hidden; without one it stays and
        // finishes the page through onClick.
        if(hasActionBar) {
           backButton.setVisibility(View.GONE);
        }
        imageLoader = new ImageLoader(this);
        handler = new BuyFlowratePackageHandler(this);
        packages = new ArrayList();
        adapter = new com.aldero.adapter.DataPackAdapter(this,packages);

        // 添加listview头
        inflater = LayoutInflater.from(this);
        // Inflated without a parent; it is added as a header before setAdapter, which older
        // ListView versions require.
        headerView = inflater.inflate(R.layout.view_buy_internet_header, null);
        bannerImage = (ImageView) headerView.findViewById(R.id.banner_whdx);
        // The banner flag is set before DisplayImage, so that call runs with it already on.
        imageLoader.setBannerPic(true);
        imageLoader.DisplayImage("http://file.cdn.example/images/whdx.jpg",
                bannerImage);
        listView.addHeaderView(headerView);

        listView.setAdapter(adapter);
        // The private "log" file belongs to the whole app, so any component writing these keys
        // under that name affects the check below.
        prefs = this.getApplicationContext().getSharedPreferences("log", Context.MODE_PRIVATE);
        provinceCode = prefs.getInt("provinceCode", 0);
        operatorCode = prefs.getInt("operatorCode", 0);

        // Only this exact pair of codes fills the list. Otherwise the list stays empty and
        // loadMessageWhat is never sent.
        if(provinceCode==27&&operatorCode==2) { // 仅对指定省份和运营商的用户显示流量包
            // Clearing first keeps the list to exactly these nine entries even if the block runs
            // on a list that already holds items.
            packages.clear();
            // currentPackage is a scratch reference reused for each entry; after the block it
            // points at the ninth package added.
            currentPackage= new FlowratePackage("5元全国流量包","30M","5元全国流量包含30M全国流量","89c1001","10008",5);
            packages.add(currentPackage);
            currentPackage = new FlowratePackage("10元全国流量包","60M","10元全国流量包含60M全国流量","89c1002","10008",10);
            packages.add(currentPackage);
            currentPackage = new FlowratePackage("20元全国流量包","150M","20元全国流量包含150M全国流量","89c1003","10008",20);
            packages.add(currentPackage);
            currentPackage = new FlowratePackage("30元全国流量包","300M","30元全国流量包含300M全国流量","89c1004","10008",30);
            packages.add(currentPackage);
            currentPackage = new FlowratePackage("50元全国流量包","800M","50元全国流量包含800M全国流量","89c1005","10008",50);
            packages.add(currentPackage);
            currentPackage = new FlowratePackage("100元全国流量包","2G","100元全国流量包含2G全国流量","89c1006","10008",100);
            packages.add(currentPackage);
            currentPackage = new FlowratePackage("10元本地流量包","200M","10元本地流量包含200M本地流量","89c1008","10008",10);
            packages.add(currentPackage);
            currentPackage = new FlowratePackage("20元本地流量包","500M","20元本地流量包含500M本地流量","89c1009","10008",20);
            packages.add(currentPackage);
            currentPackage = new FlowratePackage("30元本地流量包","1G","30元本地流量包含1G本地流量","89c1010","10008",30);
            packages.add(currentPackage);
            // Posted once, after all nine packages have been added, so the list can be refreshed.
            handler.sendEmptyMessage(loadMessageWhat);
        }


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Analytics errors are caught so the pause still completes; onResume ignores them silently.
     */
    @Override
    protected void onPause() {
        super.onPause();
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
