/*
 * Draws the notch as a bitmap made once from a vector drawable. On each draw the bitmap is
 * stretched to a rectangle read from preferences and tinted with notch_color. When
 * "tint_statusBar" is set, a strip the width of the screen and the height of the status bar is
 * then filled with the same color. The view registers itself as the preference listener, so any
 * stored change triggers a redraw.
 */
package com.melnetia.notchify.Views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.View;

import com.melnetia.notchify.R;
import com.melnetia.notchify.Utils.ScreenUtils;
import com.melnetia.notchify.Utils.SharedPreferencesUtils;
import com.melnetia.notchify.Utils.Utils;

public class NotchView extends View implements SharedPreferences.OnSharedPreferenceChangeListener {

    public SharedPreferencesUtils sharedPrefs;
    /**
     * Built once in the constructor and reused on every draw, so only its scaling and tint change
     * afterwards.
     */
    Bitmap bm;
    Paint paint = new Paint();

    public NotchView(Context context) {
        super(context);
        sharedPrefs = new SharedPreferencesUtils(context);
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);

        setClickable(false);
        setFocusable(false);

        // Mutable copy of the vector notch shape, tinted when drawn
        bm = Utils.getBitmapFromVectorDrawable(getContext(), R.drawable.notch_service).copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public void onDraw(Canvas canvas){

        int positionX = sharedPrefs.getInt("notch_positionsX");
        int positionY = sharedPrefs.getInt("notch_positionsY");
        int width = sharedPrefs.getInt("notch_width");
        int height = sharedPrefs.getInt("notch_height");

        // For example, X 100, Y 0, width 200 and height 50 map the whole bitmap onto the rectangle
        // from (100,0) to (300,50).
        RectF rectF = new RectF(positionX, positionY, positionX + width, positionY + height);

        int notchColor = sharedPrefs.getInt("notch_color");
        // SRC_IN keeps the bitmap's alpha but replaces its color. The notch shape therefore comes
        // out in notch_color, and its transparent surroundings stay transparent.
        ColorFilter filter = new PorterDuffColorFilter(notchColor, PorterDuff.Mode.SRC_IN);
        // A new filter is set on every draw, so a color change takes effect on the next redraw.
        paint.setColorFilter(filter);

        // A null source rectangle draws the whole bitmap, scaled to fill rectF.
        canvas.drawBitmap(bm, null, rectF, paint);

        // Drawn after the notch, so where the two overlap the status bar fill covers it.
        tintStatusBar(canvas);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        invalidate();
    }

    void tintStatusBar(Canvas canvas){
        // When the flag is false, nothing beyond the notch is drawn.
        if (sharedPrefs.getBoolean("tint_statusBar")) {
            // A paint of its own: the notch's SRC_IN filter and this color would each tint the
            // other, drawing a translucent notch_color fainter than stored.
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            int notchColor = sharedPrefs.getInt("notch_color");
            paint.setColor(notchColor);
            paint.setAntiAlias(true);
            // Spans from the top-left corner to the screen width and the status bar height. For
            // example, a width of 1080 and a bar height of 63 give (0,0) to (1080,63).
            RectF rectF = new RectF(0, 0, ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getStatusBarHeight(getContext()));
            // Zero radii make this a plain rectangle.
            canvas.drawRoundRect(rectF, 0, 0, paint);
        }
    }
}
