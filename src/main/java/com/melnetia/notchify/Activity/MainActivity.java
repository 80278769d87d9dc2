/*
 * Lets the user switch a drawn notch on or off and tune its shape, place and colors, keeping those
 * settings in shared preferences under string keys. onCreate binds the views, seeds defaults on
 * the first run, then wires each control: the seek bars and the tint checkbox write their values
 * to preferences from their listeners, and shortcut buttons move the bars. Toggling the main
 * checkbox starts or stops NotchifyService, going through the overlay permission screen first when
 * drawing over other apps is not yet allowed. Color picks come back through the
 * ColorPickerDialogListener callbacks, routed by the dialog id that opened them.
 */
package com.melnetia.notchify.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.melnetia.notchify.R;
import com.melnetia.notchify.Services.NotchifyService;
import com.melnetia.notchify.Utils.ScreenUtils;
import com.melnetia.notchify.Utils.SharedPreferencesUtils;
import com.melnetia.notchify.Utils.Utils;
import com.warkiz.widget.IndicatorSeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

import net.igenius.customcheckbox.CustomCheckBox;

public class MainActivity extends AppCompatActivity implements ColorPickerDialogListener {

    /**
     * Shared by every listener below; the string keys it reads and writes must match those seeded
     * in firstLoad so each read after it finds a stored value.
     */
    public SharedPreferencesUtils sharedPrefs;

    /**
     * Request code sent with the overlay permission screen and matched in onActivityResult.
     */
    private static Integer OVERLAY_PERMISSION_CODE = 1;
    /**
     * Dialog ids handed to colorPickerDialog; onColorSelected compares against them to decide
     * which color setting a pick updates.
     */
    private static Integer NOTCH_COLOR_PICKER = 2;
    private static Integer TOOLBAR_COLOR_PICKER = 3;

    @BindView(R.id.checkBox_notchify)
    CustomCheckBox checkBoxNotchify;

    @BindView(R.id.seekBar_cornerX)
    IndicatorSeekBar seekBarCornerX;
    @BindView(R.id.seekBar_cornerY)
    IndicatorSeekBar seekBarCornerY;

    @BindView(R.id.seekBar_positionX)
    IndicatorSeekBar seekBarPositionX;
    @BindView(R.id.seekBar_positionY)
    IndicatorSeekBar seekBarPositionY;
    @BindView(R.id.position_insideStatusBar)
    Button buttonPositionInsideSB;
    @BindView(R.id.position_belowStatusBar)
    Button buttonPositionBelowSB;
    @BindView(R.id.position_center)
    Button buttonPositionCenter;

    @BindView(R.id.seekBar_width)
    IndicatorSeekBar seekBarWidth;
    @BindView(R.id.seekBar_height)
    IndicatorSeekBar seekBarHeight;
    @BindView(R.id.size_StatusBar)
    Button buttonSizeSB;

    @BindView(R.id.image_notchColorPicker)
    CircleImageView imageNotchColor;
    @BindView(R.id.image_appColorPicker)
    CircleImageView imageAppColor;
    @BindView(R.id.checkBox_tintStatusBar)
    CustomCheckBox checkBoxTintStatusBar;
    @BindView(R.id.button_notchDefault)
    Button buttonNotchDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView because it looks the views up in the inflated layout;
        // every method below touches bound fields and would fail before it.
        ButterKnife.bind(this);

        sharedPrefs = new SharedPreferencesUtils(getApplicationContext());

        // firstLoad runs before every reader so that on the first launch toolbarColor and the bar
        // setups read seeded values.
        firstLoad();
        toolbarColor();

        notchify();

        seekBarCorners();

        seekBarPositions();

        seekBarSizes();

        settings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay permission screen comes back through here. It returns cancelled even
        // after the user grants the permission, so the service also starts once overlays are allowed.
        if (requestCode == OVERLAY_PERMISSION_CODE) {
            if (resultCode == RESULT_OK || Settings.canDrawOverlays(this)) {
                // Start the service
                Intent notchify = new Intent(this, NotchifyService.class);
                startService(notchify);
            }
        }
    }

    /**
     * Paints the action bar and, from Lollipop on, the status bar in the stored app color;
     * onColorSelected calls it again so a new pick shows at once.
     */
    void toolbarColor() {
        // toolbar consistency
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(sharedPrefs.getInt("app_color")));
        }

        // statusBar compat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, hence the flag first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(sharedPrefs.getInt("app_color"));
        }
    }

    void firstLoad() {
        // The block runs while first_load reads true and clears it at once, so later launches keep
        // the user's settings.
        if (sharedPrefs.getBooleanDefTrue("first_load")) {
            sharedPrefs.putBoolean("first_load", false);

            sharedPrefs.putBoolean("notchify_enabled", false);

            sharedPrefs.putBoolean("overlay_statusBar", true);
            sharedPrefs.putInt("notch_color", Color.BLACK);
            sharedPrefs.putInt("app_color", Color.BLACK);

            sharedPrefs.putBoolean("tint_statusBar", false);

            sharedPrefs.putInt("notch_cornersX", 25);
            sharedPrefs.putInt("notch_cornersY", 25);

            // Defaults to half the screen width and one status bar tall.
            sharedPrefs.putInt("notch_width", ScreenUtils.getScreenWidth(this) / 2);
            sharedPrefs.putInt("notch_height", ScreenUtils.getStatusBarHeight(this));

            // Reads back the width stored just above, so it must stay after that line; on a
            // 1080-wide screen the width is 540 and X = 540 - 270 = 270, which centers it.
            sharedPrefs.putInt("notch_positionsX", (ScreenUtils.getScreenWidth(this) / 2) - (sharedPrefs.getInt("notch_width") / 2));
            sharedPrefs.putInt("notch_positionsY", 0);
        }
    }

    /**
     * Restores the default shape by moving the bars rather than writing preferences, leaving any
     * storing to the listeners that seekBarCorners, seekBarPositions and seekBarSizes attach, so
     * it only makes sense after those have run.
     */
    void notchDefaults() {
        // corner sizes
        seekBarCornerX.setProgress(25);
        seekBarCornerY.setProgress(25);

        // sizes
        seekBarWidth.setProgress(ScreenUtils.getScreenWidth(this) / 2);
        seekBarHeight.setProgress(ScreenUtils.getStatusBarHeight(this));

        // positions
        seekBarPositionX.setProgress((ScreenUtils.getScreenWidth(this) / 2) - (sharedPrefs.getInt("notch_width") / 2));
        seekBarPositionY.setProgress(0);
    }

    /**
     * Below Marshmallow there is no runtime overlay grant, so the service starts directly; from
     * Marshmallow on, without the grant, this opens this package's overlay settings page and
     * leaves the start to onActivityResult.
     */
    public void addNotch() {
        Intent notchify = new Intent(this, NotchifyService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION_CODE);
            } else {
                startService(notchify);
            }
        } else {
            startService(notchify);
        }
    }

    public void removeNotch() {
        Intent notchify = new Intent(this, NotchifyService.class);
        // stopService just returns false when the service is not running, so no running check is
        // needed.
        stopService(notchify);
    }

    void notchify() {
        // check the box if the service is running; start or stop the notch when toggled
        checkBoxNotchify.setChecked(Utils.isMyServiceRunning(NotchifyService.class, this));
        // The initial state is set before the listener exists, so opening the screen never starts
        // or stops the service.
        checkBoxNotchify.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                if (isChecked) addNotch();
                else removeNotch();
            }
        });
    }

    void seekBarCorners() {
        // The bars show the stored values before their listeners are attached, so this writes
        // nothing back.
        seekBarCornerX.setProgress(sharedPrefs.getInt("notch_cornersX"));
        seekBarCornerY.setProgress(sharedPrefs.getInt("notch_cornersY"));
        // Each bar stores its value on every progress change; the other three callbacks are
        // required by the listener interface and do nothing.
        seekBarCornerX.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                sharedPrefs.putInt("notch_cornersX", progress);
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {}

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {}

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {}
        });

        seekBarCornerY.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                sharedPrefs.putInt("notch_cornersY", progress);
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {}

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {}

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {}
        });
    }

    void seekBarPositions() {
        // X is measured from the left edge, as the centering formulas show, and may go up to the
        // full screen width.
        seekBarPositionX.setMax(ScreenUtils.getScreenWidth(this));
        // The minimum is minus a fifth of the screen, e.g. -1080 / 5 = -216, so the notch can
        // start partly past the left edge.
        seekBarPositionX.setMin(-ScreenUtils.getScreenWidth(this) / 5);
        seekBarPositionX.setProgress(sharedPrefs.getInt("notch_positionsX"));
        seekBarPositionX.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                sharedPrefs.putInt("notch_positionsX", progress);
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {}

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {}

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {}
        });

        // Y follows the same rule on the screen height, e.g. a 1920-high screen gives a range of
        // -384 to 1920.
        seekBarPositionY.setMax(ScreenUtils.getScreenHeight(this));
        seekBarPositionY.setMin(-ScreenUtils.getScreenHeight(this) / 5);
        seekBarPositionY.setProgress(sharedPrefs.getInt("notch_positionsY"));
        seekBarPositionY.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                sharedPrefs.putInt("notch_positionsY", progress);
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {}

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {}

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {}
        });

        buttonPositionInsideSB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside Status Bar Position Shortcut
                seekBarPositionY.setProgress(0);
            }
        });

        // Moving Y to the status bar height puts the notch's top edge just under the status bar.
        buttonPositionBelowSB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Status Bar Position Shortcut
                seekBarPositionY.setProgress(ScreenUtils.getStatusBarHeight(MainActivity.this));
            }
        });

        // Centers X using the stored width: on a 1080-wide screen a 400-wide notch gets 540 - 200
        // = 340.
        buttonPositionCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Center Position Shortcut
                int centerX = (ScreenUtils.getScreenWidth(MainActivity.this) / 2) - (sharedPrefs.getInt("notch_width") / 2);
                seekBarPositionX.setProgress(centerX);
            }
        });
    }

    void seekBarSizes() {
        // The width may exceed the screen by 32, e.g. up to 1112 on a 1080-wide screen, so the
        // notch can be wider than the display.
        seekBarWidth.setMax(ScreenUtils.getScreenWidth(this) + 32);
        seekBarWidth.setProgress(sharedPrefs.getInt("notch_width"));
        seekBarWidth.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                sharedPrefs.putInt("notch_width", progress);
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {}

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {}

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {}
        });

        // Height gets the same 32 of headroom over the screen height.
        seekBarHeight.setMax(ScreenUtils.getScreenHeight(this) + 32);
        seekBarHeight.setProgress(sharedPrefs.getInt("notch_height"));
        seekBarHeight.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                sharedPrefs.putInt("notch_height", progress);
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {}

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {}

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {}
        });

        // Changes only the height; width and position stay as they are.
        buttonSizeSB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status Bar Size Shortcut
                seekBarHeight.setProgress(ScreenUtils.getStatusBarHeight(MainActivity.this));
            }
        });
    }

    /**
     * Shows the stored colors in the two swatches and the stored tint flag, then wires each to its
     * editor; the defaults button resets only the notch geometry, not colors or flags.
     */
    void settings() {
        imageNotchColor.setBackgroundColor(sharedPrefs.getInt("notch_color"));
        imageNotchColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPickerDialog(NOTCH_COLOR_PICKER);
            }
        });

        imageAppColor.setBackgroundColor(sharedPrefs.getInt("app_color"));
        imageAppColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPickerDialog(TOOLBAR_COLOR_PICKER);
            }
        });

        // As with the main checkbox, the state is set before the listener so restoring it writes
        // nothing back.
        checkBoxTintStatusBar.setChecked(sharedPrefs.getBoolean("tint_statusBar"));
        checkBoxTintStatusBar.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                sharedPrefs.putBoolean("tint_statusBar", isChecked);
            }
        });

        buttonNotchDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notchDefaults();
            }
        });
    }

    /**
     * Every dialog opens at black with an alpha slider, so picked colors can be translucent; the
     * id comes back in onColorSelected to route the result.
     */
    void colorPickerDialog(int id) {
        ColorPickerDialog.newBuilder()
                .setDialogId(id)
                .setColor(Color.BLACK)
                .setShowAlphaSlider(true)
                .show(this);
    }

    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {
        // The notch color is only shown and stored; the app color is also applied to the action
        // bar and status bar at once through toolbarColor.
        if (dialogId == NOTCH_COLOR_PICKER) {
            imageNotchColor.setBackgroundColor(color);
            sharedPrefs.putInt("notch_color", color);
        } else if (dialogId == TOOLBAR_COLOR_PICKER) {
            imageAppColor.setBackgroundColor(color);
            sharedPrefs.putInt("app_color", color);

            toolbarColor();
        }
    }

    /**
     * Nothing is stored when the dialog closes without a pick, so the previous color stays.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }
}
