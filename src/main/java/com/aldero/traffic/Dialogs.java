/*
 * Static helpers that build and show the app's Android dialogs: loading spinners, network and
 * purchase prompts, a seek-bar settings dialog, an input popup, and plain alert, confirm, copy and
 * choice dialogs. Each button is wired to a small listener class, and most of these report back
 * through the caller's ItemActionListener with an action code and a code chosen by the caller.
 * Some state is shared through static fields: the input popup and its check flag are read by
 * CancelClickListener and ToggleClickListener, and the settings dialog fields are cleared by
 * DismissListener. One loading dialog of each kind is held at a time, so each show must be paired
 * with its own dismiss method.
 */
package com.aldero.traffic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldero.constants.AppConstants;
import com.aldero.bean.FlowratePackage;
import com.aldero.flowhelper.R;
import com.aldero.listener.ItemActionListener;

public final class Dialogs {

    /**
     * Set by showFontSizeDialog and set back to null by DismissListener when the close button is
     * pressed.
     */
    static AlertDialog.Builder dialogBuilder = null;
    static AlertDialog dialog = null;
    /**
     * The input popup currently open. CancelClickListener dismisses whatever this holds, so
     * showInputDialog must set it before that button can be clicked.
     */
    static AlertDialog popupDialog = null;
    /**
     * Check state of the input popup, seeded from defaultChecked and flipped by
     * ToggleClickListener. Because it is static, every popup shares it.
     */
    static boolean isChecked = false;
    /**
     * One handle per loading kind, so a later show replaces the spinner instead of stacking a
     * second one.
     */
    private static ProgressDialog loadingDialog = null;
    private static ProgressDialog loadingMessageDialog = null;

    /**
     * Can be called when nothing is showing. The handle is set to null so the next showLoading
     * builds a new dialog, and any exception from dismiss is printed and swallowed.
     */
    public final static void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final static void showLoading(Activity activity) {
        // Dismissing first clears the handle unless dismiss throws, so a new dialog is normally
        // built for the given activity.
        dismissLoading();
        // Any failure to create or show the spinner is ignored without a trace.
        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(activity);
                loadingDialog.setTitle(null);
                loadingDialog.setMessage("正在努力加载...");
                loadingDialog.setIndeterminate(false);
                loadingDialog.setCancelable(true);
            }

            loadingDialog.show();
        } catch (Exception e) {

        }
    }
    
    public final static void showLoadingWithMessage(Activity activity, String message) {
        // Only the plain spinner is dismissed here. An existing message dialog is reused as it is,
        // keeping its earlier message, until dismissLoadingWithMessage clears it.
        dismissLoading();
        try {
            if (loadingMessageDialog == null) {
                loadingMessageDialog = new ProgressDialog(activity);
                loadingMessageDialog.setTitle(null);
                // An empty or null message falls back to the default loading text.
                if (TextUtils.isEmpty(message)) {
                    loadingMessageDialog.setMessage("正在努力加载...");
                } else {
                    loadingMessageDialog.setMessage(message);
                }
                loadingMessageDialog.setIndeterminate(false);
                // Unlike the plain spinner, the user cannot cancel this one; only
                // dismissLoadingWithMessage closes it.
                loadingMessageDialog.setCancelable(false);
            }

            loadingMessageDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Counterpart of showLoadingWithMessage. Clearing the handle lets the next call build a dialog
     * carrying its new message.
     */
    public final static void dismissLoadingWithMessage() {
        try {
            if (loadingMessageDialog != null) {
                loadingMessageDialog.dismiss();
                loadingMessageDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final static void showNetworkError(Context context) {
        // Shown only when CommonUtil.getNetworkType returns 0; for any other value the method does
        // nothing.
        if (CommonUtil.getNetworkType(context) == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so the user must pick a button: open the wireless settings, or
            // continue, which just cancels the dialog.
            builder.setMessage("当前网络连接异常，是否进行设置?").setCancelable(false)
                    .setPositiveButton("设置网络", new OpenWirelessSettingsListener(context))
                    .setNegativeButton("继续使用", new CancelListener());
            AlertDialog alertDialog = builder.create();
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    public final static void showPurchaseConfirm(Context context, int ofrCode, FlowratePackage flowratePackage, String provider,
            ItemActionListener listener) {
        String message;
        // ofrCode 0 words the prompt as a points exchange and quotes getValidDays() as the points
        // deducted. Any other code words it as a paid order, with price, size and the provider
        // that charges.
        if (ofrCode == 0) {
            message = "您正在申请" + flowratePackage.getName() + ", 将扣除您" + flowratePackage.getValidDays()
                    + "积分,点击继续将确认兑换并扣积分。";
        } else {
            message = "你将订购" + flowratePackage.getPrice() + "元包" + flowratePackage.getPackageSize() + "套餐包，资费将由" + provider
                    + "收取,点击继续将确认购买并扣费。";
        }

        // Continue hands the listener, ofrCode and package to PurchaseContinueListener; cancel
        // only closes the dialog.
        new AlertDialog.Builder(context).setTitle("购买提示").setMessage(message)
                .setPositiveButton("继续", new PurchaseContinueListener(listener, ofrCode, flowratePackage))
                .setNegativeButton("取消", new CancelListener()).create().show();
    }
    
    public final static void showFontSizeDialog(Context context, int percentage, ItemActionListener listener,
            int dialogType) {

        // The builder and a separately created dialog are kept in static fields so that
        // DismissListener can clear them.
        dialogBuilder = new AlertDialog.Builder(context);
        dialog = dialogBuilder.create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fontsizeset, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton("关闭", new DismissListener());
        
        dialogBuilder.setNeutralButton("默认", new ResetClickListener(dialogType, listener));
        
        // show() builds and displays a dialog from the builder. The inflated view is already
        // attached, so its children can still be looked up afterwards.
        dialogBuilder.show();

        TextView textHint = (TextView) dialogView.findViewById(R.id.tv_fontsize_set);
        SeekBar fontSizeSeekBar = (SeekBar) dialogView.findViewById(R.id.sb_fontsize_set);
        String initText = null;
        // Type 993 is font size on a 0–100 bar, with text FONT_START plus
        // CommonUtil.toQuarter(percentage). Type 992 is the refresh interval in seconds on a 0–10
        // bar. Any other type leaves the bar's maximum alone and shows empty hint text.
        if (dialogType == 993) {
            fontSizeSeekBar.setMax(100);
            initText = "当前字体大小为" + (AppConstants.FONT_START + CommonUtil.toQuarter(percentage));
        } else if (dialogType == 992) {
            fontSizeSeekBar.setMax(10);
            initText = "当前刷新频率为" + (percentage) + "秒";
        }

        textHint.setText(initText);
        // Progress is set before the listener is attached, so this starting value is not reported
        // back as a change.
        fontSizeSeekBar.setProgress((percentage));
        fontSizeSeekBar.setOnSeekBarChangeListener(new FontSeekBarListener(dialogType, listener, textHint));
    }
    
    public final static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", new CancelListener()).show();
    }
    
    public final static void showInputDialog(Context context, String title, String hint,
            View callbackView, ItemActionListener listener, boolean defaultChecked) {

        // The caller's view becomes the popup body, and the handle is kept for
        // CancelClickListener.
        popupDialog = new AlertDialog.Builder(context).setTitle(null).setView(callbackView).show();

        LinearLayout contactLayout = (LinearLayout) callbackView.findViewById(R.id.contacts_layout);
        
        TextView titleView = (TextView) callbackView.findViewById(R.id.popup_title);
        EditText input = (EditText) callbackView.findViewById(R.id.popup_edittext);
        Button popupOkButton = (Button) callbackView.findViewById(R.id.popup_ok);
        Button popupCancelButton = (Button) callbackView.findViewById(R.id.popup_cancel);

        ImageView checkedImage = (ImageView) callbackView.findViewById(R.id.flowrate_choose);
        // The contacts row is always hidden in this popup.
        contactLayout.setVisibility(View.GONE);
        
        titleView.setText(title);
        // A non-empty hint goes into the field as editable text, not as a grey hint; an empty one
        // leaves the field as it is.
        if (!TextUtils.isEmpty(hint)) {
            input.setText(hint);
        }
        // The shared flag and the image start in the same state, which keeps ToggleClickListener's
        // flip in step with the picture.
        isChecked = defaultChecked;
        if (isChecked) {
            checkedImage.setBackgroundResource(R.drawable.flowrateinfo_checked);
        } else {
            checkedImage.setBackgroundResource(R.drawable.flowrateinfo_unchecked);
        }
        
        // OK goes through InputConfirmListener together with the input field. Cancel reports code
        // 998 and closes the popup.
        popupOkButton.setOnClickListener(new InputConfirmListener(input, listener));
        popupCancelButton.setOnClickListener(new CancelClickListener(listener));
        checkedImage.setOnClickListener(new ToggleClickListener());
    }
    
    /**
     * Both buttons get the same listenerCode, so the caller tells the answers apart by the action
     * argument; ConfirmClickListener sends action 1.
     */
    public final static void showConfirm(Context context, String title, String message,
            ItemActionListener listener, int listenerCode) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", new ConfirmClickListener(listener, listenerCode))
                .setNegativeButton("取消", new DeclineClickListener(listener, listenerCode)).show();
    }
    
    /**
     * Same as the three-argument showAlert, but with a button label chosen by the caller.
     */
    public final static void showAlert(Context context, String title, String message,
            String confirmButtonName) {

        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(confirmButtonName, new CancelListener()).show();
    }
    
    /**
     * copyText and the context go only to the copy handler; the close handler gets just the
     * listener.
     */
    public final static void showCopyDialog(Context context, String title, String message, final String copyText,
            ItemActionListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("复制", new CopyClickListener(listener, context, copyText))
                .setNegativeButton("关闭", new CopyCloseListener(listener)).show();
    }
    
    /**
     * resource is handed to both button handlers along with the listener.
     */
    public final static void showChoice(Context context, String title, String message, Object resource,
            String positiveText, String negativeText, ItemActionListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, new ChoiceConfirmListener(listener, resource))
                .setNegativeButton(negativeText, new ChoiceCancelListener(listener, resource)).show();
    }
 }
