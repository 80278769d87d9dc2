/*
 * Draws one filled rounded rectangle. Its color, position, size and corner radii are read from
 * preferences on every draw, so the view keeps no drawing state of its own. It redraws when a
 * preference changes, which makes edits appear on the overlay straight away.
 */
package com.melnetia.notchify.Views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.melnetia.notchify.Utils.SharedPreferencesUtils;

public class CustomNotchView extends View {

    public SharedPreferencesUtils sharedPrefs;
    Paint paint = new Paint();

    public CustomNotchView(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);

        sharedPrefs = new SharedPreferencesUtils(context);
        // The listener ignores the key, so a change to any preference, even one unrelated to the
        // notch, triggers a full redraw.
        sharedPrefs.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                invalidate();
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas){
        paint.setStyle(Paint.Style.FILL);
        // Read on every draw rather than cached, so the color always matches the stored value.
        int notchColor = sharedPrefs.getInt("notch_color");
        paint.setColor(notchColor);
        paint.setAntiAlias(true);

        int positionX = sharedPrefs.getInt("notch_positionsX");
        int positionY = sharedPrefs.getInt("notch_positionsY");
        int width = sharedPrefs.getInt("notch_width");
        int height = sharedPrefs.getInt("notch_height");

        // The position is the top-left corner and the size extends right and down. For example, X
        // 100, Y 0, width 200 and height 50 give a rectangle from (100,0) to (300,50).
        RectF rectF = new RectF(positionX, positionY, positionX + width, positionY + height);

        int cornersRadiusX = sharedPrefs.getInt("notch_cornersX");
        int cornersRadiusY = sharedPrefs.getInt("notch_cornersY");
        // Separate X and Y radii let the corners be elliptical. Zero for both draws a plain
        // rectangle.
        canvas.drawRoundRect(rectF, cornersRadiusX, cornersRadiusY, paint);
    }
}
