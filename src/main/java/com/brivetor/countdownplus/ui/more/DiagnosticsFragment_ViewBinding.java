/*
 * Casts the six button IDs in the diagnostics layout into DiagnosticsFragment's Button fields and
 * clears them all on unbind. Every ID, including those of buttons the fragment hides, must exist
 * in the layout, or the constructor throws with the field named.
 */
package com.brivetor.countdownplus.ui.more;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class DiagnosticsFragment_ViewBinding implements Unbinder {
  private DiagnosticsFragment target;

  public DiagnosticsFragment_ViewBinding(DiagnosticsFragment target, View source) {
    this.target = target;

    target.mExitButton = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field 'mExitButton'", Button.class);
    target.mLogsButton = Utils.findRequiredViewAsType(source, R.id.btn_logs, "field 'mLogsButton'", Button.class);
    target.mDeviceSettingsButton = Utils.findRequiredViewAsType(source, R.id.btn_android_settings, "field 'mDeviceSettingsButton'", Button.class);
    target.mLocalBackupButton = Utils.findRequiredViewAsType(source, R.id.btn_backup, "field 'mLocalBackupButton'", Button.class);
    target.mDebugCalendarButton = Utils.findRequiredViewAsType(source, R.id.btn_calendar, "field 'mDebugCalendarButton'", Button.class);
    target.mResetCredentials = Utils.findRequiredViewAsType(source, R.id.btn_reset_credentials, "field 'mResetCredentials'", Button.class);
  }

  @Override
  public void unbind() {
    DiagnosticsFragment target = this.target;
    // target is nulled before the fields, so a second unbind throws here instead of clearing them
    // again; DiagnosticsFragment calls it from onDestroyView, once per onCreateView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExitButton = null;
    target.mLogsButton = null;
    target.mDeviceSettingsButton = null;
    target.mLocalBackupButton = null;
    target.mDebugCalendarButton = null;
    target.mResetCredentials = null;
  }
}
