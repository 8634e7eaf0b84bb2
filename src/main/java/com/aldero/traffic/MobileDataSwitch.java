/*
 * Reads and switches off the mobile data setting by calling hidden ConnectivityManager methods
 * through reflection. Both helpers print and swallow exceptions, so a missing method gives false
 * or null instead of an error.
 */
package com.aldero.traffic;

import android.content.Context;
import android.net.ConnectivityManager;

public final class MobileDataSwitch {
    private ConnectivityManager connectivityManager = null;

    public MobileDataSwitch(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // Calls a hidden no-argument ConnectivityManager method by reflection
    private boolean callBooleanMethod(String methodName) {
        // Stays false when the method can't be found or invoked.
        Boolean result = false;
        try {
            result = (Boolean) connectivityManager.getClass().getMethod(methodName, (Class[]) null).invoke(connectivityManager, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Calls a hidden boolean-argument ConnectivityManager method by reflection, passing false
    private Object callObjectMethod(String methodName) {
        Object result = null;
        try {
            // Always passes false, so this helper can only switch the setting off.
            result = connectivityManager.getClass().getMethod(methodName, new Class[]{Boolean.TYPE}).invoke(connectivityManager, new Object[]{Boolean.valueOf(false)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final boolean isMobileDataEnabled()
  {
    return this.callBooleanMethod("getMobileDataEnabled");
  }

  public final void disableMobileData()
  {
    try
    {
      // When the getter fails it reads false, so the setter is not called and nothing changes.
      Boolean isOn = Boolean.valueOf(this.callBooleanMethod("getMobileDataEnabled"));
      
      if (isOn) {
        // Called only while data is on, so switching off is skipped when it is already off.
        this.callObjectMethod("setMobileDataEnabled");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
