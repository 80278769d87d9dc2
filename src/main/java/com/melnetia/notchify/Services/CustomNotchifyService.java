/*
 * Shows a full-screen overlay window holding a CustomNotchView for as long as the service runs,
 * and mirrors that lifetime in the "notchify_enabled" preference. onCreate builds the window
 * parameters, adds the view through WindowManager, then sets the flag to true. onDestroy sets the
 * flag to false and removes the view again. Binding is not supported: onBind always throws.
 */
package com.melnetia.notchify.Services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melnetia.notchify.Utils.SharedPreferencesUtils;
import com.melnetia.notchify.Views.CustomNotchView;

public class CustomNotchifyService extends Service {

    private SharedPreferencesUtils sharedPrefs;
    private WindowManager wm;
    private CustomNotchView notch;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void onCreate() {
        super.onCreate();

        sharedPrefs = new SharedPreferencesUtils(getApplicationContext());


        wm = (WindowManager) getSystemService(WINDOW_SERVICE);


        // The window covers the whole screen, but the not-focusable, not-touchable and
        // not-touch-modal flags let all input pass to the apps beneath. TRANSLUCENT lets the
        // view's transparent pixels show those apps.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        // Set to the top center
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        notch = new CustomNotchView(this);
        wm.addView(notch, params);

        // Written only after addView returns, so if adding the window throws, the flag keeps its
        // previous value.
        sharedPrefs.putBoolean("notchify_enabled", true);

    }

    public void onDestroy(){
        super.onDestroy();

        // Each field is cleared after use, so a repeated onDestroy does nothing.
        if (sharedPrefs != null){
            sharedPrefs.putBoolean("notchify_enabled", false);
            sharedPrefs = null;
        }
        // wm is assigned before notch in onCreate, so a non-null notch means wm is set too.
        if (notch != null){
            wm.removeView(notch);
            notch = null;
        }
    }
}
