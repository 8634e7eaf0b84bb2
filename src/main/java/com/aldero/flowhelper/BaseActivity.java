/*
 * Lets activities pick a theme in one call before their layout is set: initTheme asks DeviceUtil
 * whether an action bar is supported, requests that window feature, applies the light
 * device-default theme and clears the bar's display options. It uses a black no-title theme
 * instead when the bar is unsupported or any step fails. The flag it records then governs
 * hideView.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.aldero.traffic.DeviceUtil;

@SuppressLint("NewApi")
public abstract class BaseActivity extends Activity {

    private ActionBar actionBar = null;
    private boolean hasActionBar = false;

    /**
     * Hides the view only when initTheme found an action bar; a null view is ignored.
     */
    protected final void hideView(TextView tv) {
        if(tv!=null) {
            if(hasActionBar) {
                tv.setVisibility(View.GONE);
            }
        }
    }


    protected final boolean initTheme() {
        hasActionBar = DeviceUtil.isActionBarSupported();
        if(hasActionBar) {
            try{
                this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
                this.setTheme(android.R.style.Theme_DeviceDefault_Light);
                actionBar = this.getActionBar();
                DeviceUtil.setupActionBar(actionBar);
                actionBar.setDisplayOptions(0);
            } catch(Exception ex){
                ex.printStackTrace();
                this.setTheme(android.R.style.Theme_Black_NoTitleBar);
                hasActionBar = false;
            }

        } else {
            this.setTheme(android.R.style.Theme_Black_NoTitleBar);
        }
        return hasActionBar;
    }
}
