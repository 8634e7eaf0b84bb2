package com.aldero.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldero.flowhelper.R;
import com.aldero.listener.ItemActionListener;
import com.aldero.traffic.ToastUtil;

import org.json.JSONObject;

/**
 * 时间设置对话框: hour 0-23 and minute 0-59, typed or stepped with the +/- buttons (which wrap).
 * Confirm hands {"idleHour","idletMinute"} to the listener as onItemAction(1, type, data, moduleType).
 */
public final class FlowTimePickerDialog extends AlertDialog implements View.OnClickListener
{
    private EditText hourInput = null;
    private EditText minuteInput = null;
    private Context context = null;
    private String title = null;
    private JSONObject data = null;
    private ItemActionListener listener = null;
    /** 0 start time, 1 end time */
    private int type = 0;
    /** handed back to the listener: which setting the time belongs to */
    private int moduleType = 0;

    public FlowTimePickerDialog(Context context, int type, String title, JSONObject data,
                                ItemActionListener listener, int moduleType)
    {
        super(context);
        this.context = context;
        this.type = type;
        this.title = title;
        this.data = data;
        this.listener = listener;
        this.moduleType = moduleType;
    }

    /** The field's value, or -1 when it is empty or out of 0..max-1. */
    private static int readValue(EditText input, int max) {
        try {
            int value = Integer.parseInt(input.getText().toString().trim());
            // The range is 0..max-1, so a max of 24 rejects "24" and a max of 60 rejects "60".
            return value >= 0 && value < max ? value : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Wraps around: with max 24, 23 + 1 gives 0 and 0 - 1 gives 23. An empty or invalid field
     * counts as 0, so minus gives max-1 and plus gives 1.
     */
    private static void step(EditText input, int max, int delta) {
        int value = readValue(input, max);
        // Adding max before % keeps the result non-negative, because Java's % keeps the dividend's
        // sign.
        input.setText(String.valueOf(((value < 0 ? 0 : value) + delta + max) % max));
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_hour_plus:
                step(hourInput, 24, 1);
                break;
            case R.id.btn_hour_minus:
                step(hourInput, 24, -1);
                break;
            case R.id.btn_minute_plus:
                step(minuteInput, 60, 1);
                break;
            case R.id.btn_minute_minus:
                step(minuteInput, 60, -1);
                break;
            case R.id.btn_confirm:
                int hour = readValue(hourInput, 24);
                int minute = readValue(minuteInput, 60);
                // Nothing is sent and the dialog stays open until both fields are valid.
                if (hour < 0 || minute < 0) {
                    ToastUtil.show(context, "请输入正确的时间(0~23时, 0~59分)");
                    break;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("idleHour", hour);
                    // These keys must be the ones onCreate reads from data and the listener
                    // expects.
                    result.put("idletMinute", minute);
                } catch (Exception e) {}
                // Action 1 is the confirm. The listener runs before dismiss, while the dialog
                // still shows.
                listener.onItemAction(1, type, result, moduleType);
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_timepicker_dialog);
        // Lets the soft keyboard show for the fields inside an AlertDialog.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        hourInput = (EditText) findViewById(R.id.et_hour);
        minuteInput = (EditText) findViewById(R.id.et_minute);
        // optInt gives 0 for a missing key, so a time never set starts at hour 0, minute 0.
        hourInput.setText(String.valueOf(data.optInt("idleHour")));
        minuteInput.setText(String.valueOf(data.optInt("idletMinute")));
        // All six buttons go to onClick, which tells them apart by view id.
        int[] buttons = {R.id.btn_hour_plus, R.id.btn_hour_minus, R.id.btn_minute_plus,
                R.id.btn_minute_minus, R.id.btn_confirm, R.id.btn_cancel};
        for (int id : buttons) {
            ((Button) findViewById(id)).setOnClickListener(this);
        }
    }
}
