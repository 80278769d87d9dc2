/*
 * Creates each overlay service after a notch has been stored, takes the view it adds to the shadow
 * window manager and renders it to a bitmap the size of the screen to sample pixels inside and
 * around the notch. Each test also checks that a stored change invalidates the view and that
 * destroying the service removes the view and stores notchify_enabled false.
 */
package com.melnetia.notchify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.melnetia.notchify.Services.CustomNotchifyService;
import com.melnetia.notchify.Services.NotchifyService;
import com.melnetia.notchify.Views.CustomNotchView;
import com.melnetia.notchify.Views.NotchView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The two overlays, each started from its service's intent, drawn on a 320 x 470 px screen whose
 * status bar is 24 px high. The notch is stored at (40, 100), 96 x 24 px, corners 10 px, in a
 * translucent red.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Red at half alpha, so a sampled pixel also shows that the alpha is kept.
     */
    private static final int RED = 0x80FF0000;

    /**
     * Runs before each test; apply updates the in-memory preferences at once, so the services
     * created afterwards read these values.
     */
    @Before
    public void storeNotch() {
        prefs.edit().putInt("notch_color", RED).putInt("notch_positionsX", 40).putInt("notch_positionsY", 100)
                .putInt("notch_width", 96).putInt("notch_height", 24).putInt("notch_cornersX", 10).putInt("notch_cornersY", 10).apply();
    }

    private <T extends Service> ServiceController<T> start(Class<T> service) {
        return Robolectric.buildService(service, new Intent(app, service)).create();
    }

    private static List<View> overlays(Service service) {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
    }

    private static Bitmap draw(View view) {
        // Sized to the 320 x 470 screen so that the view's drawing coordinates match screen
        // pixels.
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    @Test
    public void notchifyServiceShowsTheTintedNotchShapeUntilStopped() {
        ServiceController<NotchifyService> service = start(NotchifyService.class);
        assertTrue(prefs.getBoolean("notchify_enabled", false));
        NotchView notch = (NotchView) overlays(service.get()).get(0);

        Bitmap screen = draw(notch);
        // (88, 112) is the notch's centre: 40 + 96 / 2 = 88 and 100 + 24 / 2 = 112.
        assertEquals(RED, screen.getPixel(88, 112));
        // (41, 123) lies inside the notch's box at its bottom left corner, which this shape leaves
        // clear; (88, 90) is just above the notch.
        assertEquals(0, screen.getPixel(41, 123));
        assertEquals(0, screen.getPixel(88, 90));
        // With tint off, a point inside the status bar (y below 24) stays clear.
        assertEquals(0, screen.getPixel(88, 10));

        shadowOf(notch).clearWasInvalidated();
        // Storing the tint alone must invalidate the view, through its preference listener.
        prefs.edit().putBoolean("tint_statusBar", true).apply();
        assertTrue(shadowOf(notch).wasInvalidated());
        screen = draw(notch);
        // With tint on, the status bar is painted in the notch colour, while y = 50, between the
        // bar and the notch at y = 100, stays clear.
        assertEquals(RED, screen.getPixel(88, 10));
        assertEquals(RED, screen.getPixel(88, 112));
        assertEquals(0, screen.getPixel(88, 50));

        service.destroy();
        // Destroying the service removes the view and stores notchify_enabled false.
        assertTrue(overlays(service.get()).isEmpty());
        assertFalse(prefs.getBoolean("notchify_enabled", true));
    }

    @Test
    public void customNotchifyServiceShowsTheRoundedNotchUntilStopped() {
        ServiceController<CustomNotchifyService> service = start(CustomNotchifyService.class);
        assertTrue(prefs.getBoolean("notchify_enabled", false));
        CustomNotchView notch = (CustomNotchView) overlays(service.get()).get(0);
        // The overlay is added as TYPE_APPLICATION_OVERLAY, the window type for overlays from
        // Android 8.0 on.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) notch.getLayoutParams()).type);

        Bitmap screen = draw(notch);
        assertEquals(RED, screen.getPixel(88, 112));
        // x = 135 is the notch's last column (40 + 96 - 1), still red at mid height; (40, 100) is
        // its top left corner, clear because of the 10 px rounding.
        assertEquals(RED, screen.getPixel(135, 112));
        assertEquals(0, screen.getPixel(40, 100));

        // The preferences hold their listeners weakly: the redraw must survive a collection.
        System.gc();
        shadowOf(notch).clearWasInvalidated();
        // A corner change alone must invalidate the view after the collection.
        prefs.edit().putInt("notch_cornersX", 0).apply();
        assertTrue(shadowOf(notch).wasInvalidated());

        service.destroy();
        assertTrue(overlays(service.get()).isEmpty());
        assertFalse(prefs.getBoolean("notchify_enabled", true));
    }
}
