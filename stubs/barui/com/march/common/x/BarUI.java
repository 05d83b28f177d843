package com.march.common.x;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for BarUI of the outside library com.march.common.x, which no package registry serves:
 * the two status-bar calls this app makes, set on the activity's window.
 */
public class BarUI {

    public static void setStatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
