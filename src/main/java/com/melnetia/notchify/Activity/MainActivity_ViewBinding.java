/*
 * Fills MainActivity's bound view fields from its layout by id and clears them again. The
 * one-argument constructor searches from the activity window's decor view, so it needs the content
 * view already set; the two-argument one looks each id up under the given root. unbind nulls every
 * field and may run once per instance, throwing on a second call.
 */
package com.melnetia.notchify.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnetia.notchify.R;
import com.warkiz.widget.IndicatorSeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

import net.igenius.customcheckbox.CustomCheckBox;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null here marks the bindings as already cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup carries the field's name in its text so that a missing view, or one of another
    // type, reports which field failed; every id here must match the one in the field's @BindView.
    target.checkBoxNotchify = Utils.findRequiredViewAsType(source, R.id.checkBox_notchify, "field 'checkBoxNotchify'", CustomCheckBox.class);
    target.seekBarCornerX = Utils.findRequiredViewAsType(source, R.id.seekBar_cornerX, "field 'seekBarCornerX'", IndicatorSeekBar.class);
    target.seekBarCornerY = Utils.findRequiredViewAsType(source, R.id.seekBar_cornerY, "field 'seekBarCornerY'", IndicatorSeekBar.class);
    target.seekBarPositionX = Utils.findRequiredViewAsType(source, R.id.seekBar_positionX, "field 'seekBarPositionX'", IndicatorSeekBar.class);
    target.seekBarPositionY = Utils.findRequiredViewAsType(source, R.id.seekBar_positionY, "field 'seekBarPositionY'", IndicatorSeekBar.class);
    target.buttonPositionInsideSB = Utils.findRequiredViewAsType(source, R.id.position_insideStatusBar, "field 'buttonPositionInsideSB'", Button.class);
    target.buttonPositionBelowSB = Utils.findRequiredViewAsType(source, R.id.position_belowStatusBar, "field 'buttonPositionBelowSB'", Button.class);
    target.buttonPositionCenter = Utils.findRequiredViewAsType(source, R.id.position_center, "field 'buttonPositionCenter'", Button.class);
    target.seekBarWidth = Utils.findRequiredViewAsType(source, R.id.seekBar_width, "field 'seekBarWidth'", IndicatorSeekBar.class);
    target.seekBarHeight = Utils.findRequiredViewAsType(source, R.id.seekBar_height, "field 'seekBarHeight'", IndicatorSeekBar.class);
    target.buttonSizeSB = Utils.findRequiredViewAsType(source, R.id.size_StatusBar, "field 'buttonSizeSB'", Button.class);
    target.imageNotchColor = Utils.findRequiredViewAsType(source, R.id.image_notchColorPicker, "field 'imageNotchColor'", CircleImageView.class);
    target.imageAppColor = Utils.findRequiredViewAsType(source, R.id.image_appColorPicker, "field 'imageAppColor'", CircleImageView.class);
    target.checkBoxTintStatusBar = Utils.findRequiredViewAsType(source, R.id.checkBox_tintStatusBar, "field 'checkBoxTintStatusBar'", CustomCheckBox.class);
    target.buttonNotchDefault = Utils.findRequiredViewAsType(source, R.id.button_notchDefault, "field 'buttonNotchDefault'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field nulled before the views are cleared, so a
    // second call hits the check and throws instead of clearing again.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBoxNotchify = null;
    target.seekBarCornerX = null;
    target.seekBarCornerY = null;
    target.seekBarPositionX = null;
    target.seekBarPositionY = null;
    target.buttonPositionInsideSB = null;
    target.buttonPositionBelowSB = null;
    target.buttonPositionCenter = null;
    target.seekBarWidth = null;
    target.seekBarHeight = null;
    target.buttonSizeSB = null;
    target.imageNotchColor = null;
    target.imageAppColor = null;
    target.checkBoxTintStatusBar = null;
    target.buttonNotchDefault = null;
  }
}
