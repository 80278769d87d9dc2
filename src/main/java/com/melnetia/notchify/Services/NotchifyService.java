/*
 * Shows a full-screen overlay window holding a NotchView for as long as the service runs, and
 * mirrors that lifetime in the "notchify_enabled" preference. onCreate picks the window type for
 * the running Android version, builds the parameters, adds the view, then sets the flag to true.
 * onDestroy sets the flag to false and removes the view. onBind always throws, so the service
 * cannot be bound.
 */
package com.melnetia.notchify.Services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.melnetia.notchify.Utils.SharedPreferencesUtils;
import com.melnetia.notchify.Views.NotchView;

public class NotchifyService extends Service {

    private SharedPreferencesUtils sharedPrefs;
    private WindowManager wm;
    private NotchView notch;
    /**
     * Kept as a field after onCreate, though only onCreate reads it here.
     */
    WindowManager.LayoutParams params;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void onCreate() {
        super.onCreate();

        sharedPrefs = new SharedPreferencesUtils(getApplicationContext());

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Android O and later reject the older window types for app overlays, so TYPE_PHONE is
        // used only below O.
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Full screen but not focusable or touchable, so touches reach the apps underneath. The
        // view draws only the notch and, optionally, the status bar strip.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        // Set to the top center
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // The view reads all its drawing values from preferences, so it needs no state from the
        // service.
        notch = new NotchView(getApplicationContext());

        wm.addView(notch, params);

        // Set only after addView succeeds, so a failed add leaves the flag unchanged.
        sharedPrefs.putBoolean("notchify_enabled", true);

    }

    public void onDestroy(){
        super.onDestroy();

        if (sharedPrefs != null){
            sharedPrefs.putBoolean("notchify_enabled", false);
            sharedPrefs = null;
        }
        // wm is set before notch in onCreate, so it is non-null here.
        if (notch != null){
            wm.removeView(notch);
            notch = null;
        }
    }
}
