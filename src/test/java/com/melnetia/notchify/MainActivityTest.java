/*
 * Drives MainActivity with real touch events, clicks and the colour picker dialog, then checks the
 * values stored in the default shared preferences and the colours the screen shows. Robolectric
 * gives each test a fresh application with empty preferences, so every launch() in a test's first
 * line is a first launch. The drag, pick and openPicker helpers act as a user would, and
 * swatchColor and actionBarColor read back what is drawn.
 */
package com.melnetia.notchify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.melnetia.notchify.Activity.MainActivity;
import com.melnetia.notchify.Services.NotchifyService;
import com.melnetia.notchify.Views.NotchView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The settings screen, started from its launcher intent on Robolectric's default 320 x 470 px
 * screen, whose status bar is 24 px high.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences that SharedPreferencesUtils opens, so the assertions see what
     * the screen stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Each call builds a new activity instance, so a second call in one test models a later launch
     * against the preferences the first one left.
     */
    private MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Presses at the bar's middle, moves to its right edge (x = width) or left edge (x = 0) and
     * lifts, all at its vertical centre; ending beyond the track's padding leaves the bar at its
     * maximum or minimum.
     */
    private static void drag(View bar, boolean toEnd) {
        float y = bar.getHeight() / 2f, from = bar.getWidth() / 2f, to = toEnd ? bar.getWidth() : 0;
        long time = SystemClock.uptimeMillis();
        // The events are dispatched on the test thread, and the bar's listener has run by the time
        // drag returns, which is what lets the tests read the preferences right after.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, to, y, 0));
    }

    /**
     * The click shows the picker as a fragment; its transaction is committed on the main looper,
     * so the looper is idled before the fragment is found by the picker library's tag.
     */
    private static AlertDialog openPicker(MainActivity activity, int swatch) {
        activity.findViewById(swatch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialog picker = (ColorPickerDialog) activity.getFragmentManager().findFragmentByTag("color-picker-dialog");
        return (AlertDialog) picker.getDialog();
    }

    /** Types the colour into the picker's custom page and presses Select. */
    private static void pick(MainActivity activity, int swatch, String hex) {
        AlertDialog dialog = openPicker(activity, swatch);
        // The neutral button switches the picker from its presets to the custom page, where the
        // hex field is.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        EditText hexText = dialog.findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_hex);
        // The picker applies typed hex text to its colour only while the field has focus, so focus
        // must come before setText.
        hexText.requestFocus();
        // Eight digits are read as AARRGGBB: "FF0000FF" is opaque blue and "80FF0000" is red at
        // half alpha.
        hexText.setText(hex);
        // Select hands the colour to the activity's listener and dismisses the dialog; idling runs
        // the work that this posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int swatchColor(MainActivity activity, int swatch) {
        // Expects a ColorDrawable background on the swatch; any other background fails the cast.
        return ((ColorDrawable) activity.findViewById(swatch).getBackground()).getColor();
    }

    /**
     * Draws the action bar container off screen and samples 2 px in from its top right corner,
     * away from the title, so the pixel is the bar's background with its alpha.
     */
    private static int actionBarColor(MainActivity activity) {
        View bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        return bitmap.getPixel(bar.getWidth() - 2, 2);
    }

    @Test
    public void firstLaunchStoresDefaultsAndShowsThem() {
        MainActivity activity = launch();

        // The defaults follow the 320 x 470 screen: width 160 is half of 320, X 80 is (320 - 160)
        // / 2 so the notch is centred, and height 24 is the status bar.
        assertEquals(Color.BLACK, prefs.getInt("notch_color", 0));
        assertEquals(Color.BLACK, prefs.getInt("app_color", 0));
        assertEquals(25, prefs.getInt("notch_cornersX", 0));
        assertEquals(25, prefs.getInt("notch_cornersY", 0));
        assertEquals(160, prefs.getInt("notch_width", 0));
        assertEquals(24, prefs.getInt("notch_height", 0));
        assertEquals(80, prefs.getInt("notch_positionsX", 0));
        // Read with a default of -1 so that a missing key cannot pass for the stored 0; the
        // booleans below are read with true for the same reason.
        assertEquals(0, prefs.getInt("notch_positionsY", -1));
        assertFalse(prefs.getBoolean("tint_statusBar", true));
        assertFalse(prefs.getBoolean("notchify_enabled", true));

        // A black app colour is expected on both the action bar and the status bar.
        assertEquals(Color.BLACK, actionBarColor(activity));
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
        assertEquals(Color.BLACK, swatchColor(activity, R.id.image_notchColorPicker));
        assertEquals(Color.BLACK, swatchColor(activity, R.id.image_appColorPicker));
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBox_notchify)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBox_tintStatusBar)).isChecked());
    }

    @Test
    public void laterLaunchKeepsTheUsersValuesAndShowsTheRunningService() {
        MainActivity first = launch();
        // Dragging to the end stores the corner bar's maximum, 100.
        drag(first.findViewById(R.id.seekBar_cornerX), true);
        first.findViewById(R.id.checkBox_tintStatusBar).performClick();
        pick(first, R.id.image_notchColorPicker, "FF0000FF");
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotchifyService.class);
        // Makes the shadow activity manager list NotchifyService as running; the later launch is
        // then expected to check the notch box even though notchify_enabled was stored false.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));

        MainActivity later = launch();

        assertEquals(100, prefs.getInt("notch_cornersX", 0));
        assertTrue(prefs.getBoolean("tint_statusBar", false));
        assertEquals(100, ((SeekBar) later.findViewById(R.id.seekBar_cornerX)).getProgress());
        // The untouched width bar shows the stored default of 160.
        assertEquals(160, ((SeekBar) later.findViewById(R.id.seekBar_width)).getProgress());
        assertEquals(Color.BLUE, swatchColor(later, R.id.image_notchColorPicker));
        assertTrue(((CheckBox) later.findViewById(R.id.checkBox_tintStatusBar)).isChecked());
        assertTrue(((CheckBox) later.findViewById(R.id.checkBox_notchify)).isChecked());
    }

    @Test
    public void notchBoxStartsAndStopsTheServiceWhereOverlaysAreAllowed() {
        // Makes Settings.canDrawOverlays answer true, so the box starts the service directly.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = launch();

        activity.findViewById(R.id.checkBox_notchify).performClick();
        // The shadow application records started and stopped service intents in order, so each
        // getNext call pops the one from the preceding click.
        assertEquals(NotchifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.checkBox_notchify).performClick();
        assertEquals(NotchifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notchBoxAsksForTheOverlayPermissionAndStartsOnOkOrOnceAllowed() {
        MainActivity activity = launch();
        // Robolectric answers canDrawOverlays with false by default, so this click is expected to
        // open the overlay permission screen instead of starting the service.
        activity.findViewById(R.id.checkBox_notchify).performClick();

        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // The permission screen is opened for this app's package through a package: URI.
        assertEquals("package:com.melnetia.notchify", asked.getDataString());
        assertNull(shadowOf(app).getNextStartedService());

        // A cancelled result while overlays are still not allowed starts nothing.
        shadowOf(activity).receiveResult(asked, MainActivity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());

        // A RESULT_OK result is expected to start the service without checking the permission
        // again.
        shadowOf(activity).receiveResult(asked, MainActivity.RESULT_OK, null);
        assertEquals(NotchifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The overlay screen comes back cancelled also when the user has allowed overlays there.
        ShadowSettings.setCanDrawOverlays(true);
        // The activity is expected to ask canDrawOverlays again on a cancelled result, and start
        // the service now that it answers true.
        shadowOf(activity).receiveResult(asked, MainActivity.RESULT_CANCELED, null);
        assertEquals(NotchifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cornerBarsStoreTheCorners() {
        MainActivity activity = launch();
        drag(activity.findViewById(R.id.seekBar_cornerX), true);
        drag(activity.findViewById(R.id.seekBar_cornerY), true);
        // Dragging back to the start stores the minimum, 0, hence the -1 default on the read.
        drag(activity.findViewById(R.id.seekBar_cornerY), false);

        assertEquals(100, prefs.getInt("notch_cornersX", 0));
        assertEquals(0, prefs.getInt("notch_cornersY", -1));
    }

    @Test
    public void positionBarsAndShortcutsStoreThePosition() {
        MainActivity activity = launch();
        drag(activity.findViewById(R.id.seekBar_positionX), false);
        drag(activity.findViewById(R.id.seekBar_positionY), true);
        // The X bar's minimum is stored as -64, below zero, and the Y bar's maximum is the full
        // 470 px screen height.
        assertEquals(-64, prefs.getInt("notch_positionsX", 0));
        assertEquals(470, prefs.getInt("notch_positionsY", 0));

        activity.findViewById(R.id.position_belowStatusBar).performClick();
        // Below the status bar means Y equals the 24 px status bar height; inside it means Y 0.
        assertEquals(24, prefs.getInt("notch_positionsY", 0));
        activity.findViewById(R.id.position_insideStatusBar).performClick();
        assertEquals(0, prefs.getInt("notch_positionsY", -1));

        drag(activity.findViewById(R.id.seekBar_width), true);
        activity.findViewById(R.id.position_center).performClick();
        // After the width is dragged to its maximum of 352, centring gives (320 - 352) / 2 = -16,
        // so X can be negative when the notch is wider than the screen.
        assertEquals(-16, prefs.getInt("notch_positionsX", 0));
    }

    @Test
    public void sizeBarsAndShortcutStoreTheSize() {
        MainActivity activity = launch();
        drag(activity.findViewById(R.id.seekBar_width), true);
        drag(activity.findViewById(R.id.seekBar_height), true);
        // The maxima are 32 px over the screen: 352 = 320 + 32 and 502 = 470 + 32.
        assertEquals(352, prefs.getInt("notch_width", 0));
        assertEquals(502, prefs.getInt("notch_height", 0));

        activity.findViewById(R.id.size_StatusBar).performClick();
        // The status bar shortcut sets the height to the 24 px status bar.
        assertEquals(24, prefs.getInt("notch_height", 0));
    }

    @Test
    public void defaultButtonStoresTheFirstLaunchValues() {
        MainActivity activity = launch();
        // Moves every size and position bar and one corner bar to its maximum, away from the
        // defaults.
        for (int bar : new int[] {R.id.seekBar_cornerX, R.id.seekBar_positionX, R.id.seekBar_positionY, R.id.seekBar_width, R.id.seekBar_height}) {
            drag(activity.findViewById(bar), true);
        }

        activity.findViewById(R.id.button_notchDefault).performClick();

        // The button restores the same values that a first launch stores.
        assertEquals(25, prefs.getInt("notch_cornersX", 0));
        assertEquals(160, prefs.getInt("notch_width", 0));
        assertEquals(24, prefs.getInt("notch_height", 0));
        assertEquals(80, prefs.getInt("notch_positionsX", 0));
        assertEquals(0, prefs.getInt("notch_positionsY", -1));
    }

    @Test
    public void notchColorPickerStoresTheColourAndRedrawsTheOverlay() {
        // The service is created first so that its NotchView is already attached to the shadow
        // window manager; the colour must reach that view through the shared preferences.
        ServiceController<NotchifyService> service = Robolectric.buildService(NotchifyService.class, new Intent(app, NotchifyService.class)).create();
        // The first view added to the service's window manager is taken to be the notch overlay.
        NotchView notch = (NotchView) ((ShadowWindowManagerImpl) Shadow.extract(service.get().getSystemService(WindowManager.class))).getViews().get(0);
        MainActivity activity = launch();
        // Clears the invalidation left by creation and launch, so only the colour change can set
        // it again.
        shadowOf(notch).clearWasInvalidated();

        pick(activity, R.id.image_notchColorPicker, "80FF0000");

        assertEquals(0x80FF0000, prefs.getInt("notch_color", 0));
        assertEquals(0x80FF0000, swatchColor(activity, R.id.image_notchColorPicker));
        // Only the notch colour changes; the app colour keeps its black default.
        assertEquals(Color.BLACK, prefs.getInt("app_color", 0));
        assertTrue(shadowOf(notch).wasInvalidated());
        // Destroying the service removes its overlay so it does not outlive the test.
        service.destroy();
    }

    @Test
    public void closingThePickerWithoutAChoiceChangesNothing() {
        MainActivity activity = launch();
        // Dismissing the dialog without pressing Select must leave both the stored colour and the
        // swatch unchanged.
        openPicker(activity, R.id.image_notchColorPicker).dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.BLACK, prefs.getInt("notch_color", 0));
        assertEquals(Color.BLACK, swatchColor(activity, R.id.image_notchColorPicker));
    }

    @Test
    public void appColorPickerRepaintsTheBars() {
        MainActivity activity = launch();
        pick(activity, R.id.image_appColorPicker, "FF00FF00");

        assertEquals(Color.GREEN, prefs.getInt("app_color", 0));
        assertEquals(Color.BLACK, prefs.getInt("notch_color", 0));
        assertEquals(Color.GREEN, swatchColor(activity, R.id.image_appColorPicker));
        // The app colour is expected on the swatch, the status bar and the action bar at once.
        assertEquals(Color.GREEN, activity.getWindow().getStatusBarColor());
        assertEquals(Color.GREEN, actionBarColor(activity));
    }

    @Test
    public void tintBoxStoresTheTint() {
        MainActivity activity = launch();
        activity.findViewById(R.id.checkBox_tintStatusBar).performClick();
        assertTrue(prefs.getBoolean("tint_statusBar", false));
        activity.findViewById(R.id.checkBox_tintStatusBar).performClick();
        // A second click clears the stored tint, read with a default of true so that a missing key
        // fails.
        assertFalse(prefs.getBoolean("tint_statusBar", true));
    }
}
