/*
 * Assigns the multi picker's three child pickers, its tab layout, its pager and two page views
 * from views found by id in a source view, and clears all seven fields on unbind. The required
 * lookups throw if an id is not found, and the typed lookups also throw if the view has another
 * class.
 */
package com.brivetor.countdownplus.ui.shared.pickers.color;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.ViewPagerEx;
import com.google.android.material.tabs.TabLayout;

public class MultiColorPickerView_ViewBinding implements Unbinder {
  private MultiColorPickerView target;

  public MultiColorPickerView_ViewBinding(MultiColorPickerView target, View source) {
    this.target = target;

    // The child pickers must have these exact classes, because the multi picker registers itself
    // as their listener and lists them as ColorPicker instances.
    target.mFlexColorPicker = Utils.findRequiredViewAsType(source, R.id.flex, "field 'mFlexColorPicker'", FlexColorPickerView.class);
    target.mPresetsColorPicker = Utils.findRequiredViewAsType(source, R.id.presets, "field 'mPresetsColorPicker'", PresetsColorPickerView.class);
    target.mRGBColorPicker = Utils.findRequiredViewAsType(source, R.id.rgb, "field 'mRGBColorPicker'", RGBColorPickerView.class);
    // The tab layout and pager are typed lookups; the multi picker adds tabs to one and moves the
    // current page of the other.
    target.mPickerTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mPickerTabs'", TabLayout.class);
    target.mPickerPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPickerPager'", ViewPagerEx.class);
    // The page views only need to exist, so they are found without a type check.
    target.mPage1 = Utils.findRequiredView(source, R.id.page_one, "field 'mPage1'");
    target.mPage2 = Utils.findRequiredView(source, R.id.page_two, "field 'mPage2'");
  }

  @Override
  public void unbind() {
    MultiColorPickerView target = this.target;
    // The target is cleared on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the flex picker makes the multi picker's setColor skip pushing colors into its
    // children.
    target.mFlexColorPicker = null;
    target.mPresetsColorPicker = null;
    target.mRGBColorPicker = null;
    target.mPickerTabs = null;
    target.mPickerPager = null;
    target.mPage1 = null;
    target.mPage2 = null;
  }
}
