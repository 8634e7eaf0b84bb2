/*
 * Shows a game's detail web page with an action to download, install or open the game and an
 * option to share it through WeChat. onCreate builds a GameInfo from the launching Intent's extras
 * and labels the action button from the install status found at the download save path. It then
 * loads the game's detail URL into the inherited webView. onClick hands that GameInfo to a
 * GameActionDialog, or records the game id in the application's FlowCache, shares the game and
 * closes the page.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.constants.MonitorApplication;
import com.aldero.customview.CustomWebView;
import com.aldero.data.cache.FlowCache;
import com.aldero.dialog.GameActionDialog;
import com.aldero.image.ImageLoader;
import com.aldero.model.GameInfo;
import com.aldero.util.ShareHelper;
import com.aldero.traffic.CommonUtil;
import com.aldero.traffic.FileDownloader;
import com.aldero.traffic.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@SuppressLint("NewApi")
public class PageGameDetailWeb extends PageBaseWebView implements
		View.OnClickListener {

	// 全局变量
	private TextView titleText = null;// 标题文本
	private TextView backText = null;// 返回文本
	private Button shareButton = null;// 分享按钮
	private Button actionButton = null;// 操作按钮
	private IWXAPI wxApi = null;// 微信api
	private ShareHelper shareHelper = null;// 分享对象
	private GameInfo gameInfo = null;// 游戏信息
	private int installState = 0;// 安装状态
	private Intent intent = null;// Intent对象
	private String deviceModel = null;// 设备型号
	private String detailUrl = null;// 详情页面地址
	private FlowCache flowCache = null;// 流量缓存对象
	private ImageLoader imageLoader = null;// 图片加载器

	/**
	 * 组件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_backtv:// 返回
			finish();
			break;
		case R.id.game_btn_action:// 操作
			// The dialog receives the GameInfo built in onCreate, so its fields are the values
			// read from the extras.
			new GameActionDialog(this, gameInfo).showDialog();
			break;
		case R.id.game_btn_share:// 分享游戏
			if (shareHelper.isWeChatSupported()) {
				// 设置此次源游戏ID
				flowCache.setShareGameId(gameInfo.getId());
				gameInfo.getDescription();
				shareHelper.shareGame(
						"我正在玩《" + gameInfo.getName() + "》," + "你也来一起玩吧", "无兄弟,不游戏",
						gameInfo.getDetailUrl(), gameInfo.getId());
				finish();
			} else {
				ToastUtil.show(this, getString(R.string.wx_share_error));
			}
			break;
		}
	}

	/**
	 * 创建游戏详情页
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initTheme runs before setContentView, as window features generally must be requested
		// before content is set.
		initTheme();
		// 设置布局文件
		setContentView(R.layout.page_game_detail_web);
		// 获取组件并设置事件
		titleText = (TextView) findViewById(R.id.header_headertv);
		titleText.setText("游戏详情");
		backText = (TextView) findViewById(R.id.head_backtv);
		// webView is a field of PageBaseWebView, assigned here so that loadWebPage below can use
		// it.
		webView = (CustomWebView) findViewById(R.id.game_wv_detail);
		actionButton = (Button) findViewById(R.id.game_btn_action);
		shareButton = (Button) findViewById(R.id.game_btn_share);
		// 设置退出按钮的点击状态
		hideView(backText);
		backText.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		flowCache = MonitorApplication.getInstance().getFlowCache();
		imageLoader = new ImageLoader(this, 1);
		intent = getIntent();
		gameInfo = new GameInfo();
		if (intent != null) {
			detailUrl = intent.getStringExtra("detailUrl");
			gameInfo.setDetailUrl(detailUrl);
			gameInfo.setName(intent.getStringExtra("name"));
			gameInfo.setId(intent.getStringExtra("id"));
			gameInfo.setDownloadUrl(intent.getStringExtra("downloadUrl"));
			gameInfo.setIconUrl(intent.getStringExtra("iconUrl"));
			// Missing integer extras default to 0, so the labels read "+0", while missing string
			// extras leave those fields null.
			gameInfo.setPoint(intent.getIntExtra("point", 0));
			gameInfo.setSharePoint(intent.getIntExtra("sharePoint", 0));
			gameInfo.setApkName(intent.getStringExtra("apkName"));
			gameInfo.setPkgName(intent.getStringExtra("pkgName"));
			// An empty or null icon URL falls back to the bundled default icon; otherwise the
			// bitmap is read from the ImageLoader cache file.
			if (TextUtils.isEmpty(gameInfo.getIconUrl())) {
				gameInfo.setIcon(BitmapFactory.decodeResource(getResources(),
						R.drawable.game_icon_default));
			} else {
				gameInfo.setIcon(imageLoader.getBitmapFromCacheFile(gameInfo.getIconUrl()));
			}
		}
		if (gameInfo == null) {
			// 没有找到对应游戏，提示
			ToastUtil.show(this, "对不起,没有找到该游戏");
		} else {
			titleText.setText(gameInfo.getName());
			// 1：已安装，2：已下载未安装
			installState = CommonUtil.getInstallStatus(FileDownloader
					.getSavePath(this) + gameInfo.getApkName(),
					gameInfo.getPkgName());
			if (installState == 1) {
				actionButton.setText("打开");
			} else if (installState == 2) {
				actionButton.setText("安装");
			} else {
				// Any status other than 1 or 2 offers a download with its points, e.g. a point
				// value of 5 gives "下载 +5".
				actionButton.setText("下载 +" + gameInfo.getPoint());
			}
			shareButton.setText("分享 +" + gameInfo.getSharePoint());
			// 加载网页内容
			loadWebPage(gameInfo.getDetailUrl(), webView);
			// The WeChat objects are created here, so the share case in onClick needs onCreate to
			// have reached this point.
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			shareHelper = ShareHelper.getInstance(this, wxApi);
			shareHelper.registerApp();
			deviceModel = Build.MODEL;
			if (!TextUtils.isEmpty(deviceModel)) {
				// An exact match on Build.MODEL hides only the share button; the action button
				// stays visible.
				if (deviceModel.equals("vivo X3V")) {
					shareButton.setVisibility(View.GONE);// 设置分享按钮不可见
				}
			}
		}
	}

	/**
	 * 销毁页面
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
