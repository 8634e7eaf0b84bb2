/*
 * Shows a dialog to order an idle package. onCreate inflates the layout, wires the click
 * listeners, and fills the count input and pay mode from the order JSON given to the constructor.
 * The two mode icons act as a radio pair. Confirm checks the count, builds a new JSON with
 * favorableWay and idlePackage, hands it to the ItemActionListener and dismisses. The agreement
 * icon toggles the detail text.
 */
package com.aldero.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.constants.AppConstants;
import com.aldero.listener.ItemActionListener;
import com.aldero.traffic.ToastUtil;

import org.json.JSONObject;

/**
 * 闲时流量套餐包对话框
 */
public final class IdlePackageDialog extends AlertDialog implements View.OnClickListener {

    private LinearLayout container = null;
    private TextView titleView = null;
    private TextView detailView = null;

    private ImageView agreeIcon = null;
    private ImageView pointsOption = null;
    private ImageView moneyOption = null;
    private Button confirmButton = null;
    private Button cancelButton = null;
    EditText packageCountInput = null;
    private Context context = null;
    private String title = null;
    private ItemActionListener callback = null;
    private JSONObject orderJson = null;

    private int packageCount = 0;
    /**
     * Pay mode values written to favorableWay: 0 for points and 1 for money. onCreate replaces the
     * default with the order's own value.
     */
    private int modePoints = 0;
    private int modeMoney = 1;
    private int payMode = modePoints;
    private boolean agreed = false;

    private int sourceType = 0;

    /**
     * The watcher receives this dialog and is attached to the count input in onCreate.
     */
    private TextWatcher inputWatcher = new SixCharLimitWatcher(IdlePackageDialog.this);

    public IdlePackageDialog(final Context context, final String title, final JSONObject order, final ItemActionListener cb) {
        super(context);
        this.context = context;
        this.title = title;
        orderJson = order;
        callback = cb;
        // sourceType is passed unchanged as the last argument of onItemAction.
        sourceType = 1;
    }

    private String inputText = null;

    /**
     * The selected mode shows the pressed radio image. The count input can be edited only in money
     * mode, so in points mode the count stays at what onCreate loaded.
     */
    private void updateModeUi() {
        if (payMode == modePoints) {
            pointsOption.setBackgroundResource(R.drawable.ic_radiopressed);
            moneyOption.setBackgroundResource(R.drawable.ic_radiobutton);
            packageCountInput.setEnabled(false);
        } else {
            pointsOption.setBackgroundResource(R.drawable.ic_radiobutton);
            moneyOption.setBackgroundResource(R.drawable.ic_radiopressed);
            packageCountInput.setEnabled(true);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {

            case R.id.bugo0btnQr:
                // 判断用户输入的流量包个数是否合法
                inputText = packageCountInput.getText().toString().trim();
                // An empty count and a count of zero or less show the same toast and keep the
                // dialog open. Non-numeric text or a value beyond int range makes parseInt throw
                // NumberFormatException.
                if (TextUtils.isEmpty(inputText)) {
                    ToastUtil.show(context, "请您输入闲时流量套餐");
                    return;
                }
                packageCount = Integer.parseInt(inputText);
                if (packageCount <= 0) {
                    ToastUtil.show(context, "请您输入闲时流量套餐");
                    return;
                }


                // The new JSON carries only the chosen mode and count; other fields of the order
                // passed in are not copied. JSONObject.put declares JSONException, hence the
                // catch.
                JSONObject order = new JSONObject();
                try {
                    order.put("favorableWay", payMode);
                    order.put("idlePackage", packageCount);
                } catch (Exception e) {
                }
                // The first argument is fixed at 1, and the pay mode reaches the listener both as
                // an argument and inside the JSON.
                callback.onItemAction(1, payMode, order, sourceType);
                dismiss();
                break;
            case R.id.bugo0btnQx:
                dismiss();
                break;
            case R.id.dialog_agree_xieyi_icon:
                // The first tap sets agreed to true and shows the detail, and the next tap hides
                // it again.
                agreed = !agreed;
                if (agreed) {
                    detailView.setVisibility(View.VISIBLE);
                } else {
                    detailView.setVisibility(View.GONE);
                }
                break;
            case R.id.dialog_pay_order_mode_points:
                payMode = modePoints;
                updateModeUi();
                break;
            case R.id.dialog_pay_order_mode_money:
                payMode = modeMoney;
                updateModeUi();
                break;
        }
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(R.layout.fl_pop_order_dialog);
        // 允许输入框弹出输入法
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 初始化控件和布局
        // 设置容器大小
        container = (LinearLayout) findViewById(R.id.dialog_container);
        // The container is sized from AppConstants.layoutWidth and layoutHeight, using FrameLayout
        // params.
        container.setLayoutParams(new FrameLayout.LayoutParams(AppConstants.layoutWidth, AppConstants.layoutHeight));
        titleView = (TextView) findViewById(R.id.activityTitle);
        detailView = (TextView) findViewById(R.id.dialog_agree_xieyi_detail);
        agreeIcon = (ImageView) findViewById(R.id.dialog_agree_xieyi_icon);
        pointsOption = (ImageView) findViewById(R.id.dialog_pay_order_mode_points);
        moneyOption = (ImageView) findViewById(R.id.dialog_pay_order_mode_money);
        confirmButton = (Button) findViewById(R.id.bugo0btnQr);
        cancelButton = (Button) findViewById(R.id.bugo0btnQx);
        packageCountInput = (EditText) findViewById(R.id.dialog_idle_package_cnt_input);
        agreeIcon.setOnClickListener(IdlePackageDialog.this);
        pointsOption.setOnClickListener(IdlePackageDialog.this);
        moneyOption.setOnClickListener(IdlePackageDialog.this);
        confirmButton.setOnClickListener(IdlePackageDialog.this);
        cancelButton.setOnClickListener(IdlePackageDialog.this);
        packageCountInput.addTextChangedListener(inputWatcher);
        // 初始化界面样式
        payMode = orderJson.optInt("favorableWay");
        packageCount = orderJson.optInt("idlePackage");
        // inputWatcher is already attached, so it sees this initial text.
        packageCountInput.setText(packageCount + "");
        titleView.setText(title);
        // This has to come after the findViewById calls, because it touches both option icons and
        // the input.
        updateModeUi();
    }
}
