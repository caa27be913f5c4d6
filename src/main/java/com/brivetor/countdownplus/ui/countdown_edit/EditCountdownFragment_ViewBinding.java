/*
 * Connects the views of the countdown edit screen to the fields of an EditCountdownFragment, and
 * disconnects them later. The constructor looks up each view by resource id under the given root.
 * It assigns each view to the fragment's package-visible field, casting it where a specific widget
 * class is needed. unbind drops the held fragment and then nulls every field the constructor set.
 * A binding can be unbound only once.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;

public class EditCountdownFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only between construction and unbind; null afterwards means the bindings
   * are cleared.
   */
  private EditCountdownFragment target;

  /**
   * Every lookup is required, so an id missing from the inflated layout throws here with the
   * quoted field description. Because lookups run in order, fields assigned before the failing one
   * keep their views.
   */
  public EditCountdownFragment_ViewBinding(EditCountdownFragment target, View source) {
    this.target = target;

    // Rows that only need generic View behaviour, such as icons and previews, are stored uncast as
    // View.
    target.mCalendarPreview = Utils.findRequiredView(source, R.id.calendar_preview, "field 'mCalendarPreview'");
    target.mPolaroidPreview = Utils.findRequiredView(source, R.id.polaroid_preview, "field 'mPolaroidPreview'");
    // The typed lookup also casts, so a layout element of the wrong widget class fails at binding
    // time rather than at its first use.
    target.mPolaroidImage = Utils.findRequiredViewAsType(source, R.id.polaroid_preview_image, "field 'mPolaroidImage'", ImageView.class);
    target.mFullPreview = Utils.findRequiredView(source, R.id.full_preview, "field 'mFullPreview'");
    target.mFullImage = Utils.findRequiredViewAsType(source, R.id.full_preview_image, "field 'mFullImage'", ImageView.class);
    target.mEditThemeTextView = Utils.findRequiredViewAsType(source, R.id.edit_theme, "field 'mEditThemeTextView'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'mTitleView'", EditText.class);
    target.mVisibilityIcon = Utils.findRequiredView(source, R.id.visibility_icon, "field 'mVisibilityIcon'");
    target.mVisibilityView = Utils.findRequiredViewAsType(source, R.id.visibility_title, "field 'mVisibilityView'", TextView.class);
    target.mStartDateView = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'mStartDateView'", TextView.class);
    target.mDateIcon = Utils.findRequiredView(source, R.id.date_icon, "field 'mDateIcon'");
    target.mStartTimeView = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTimeView'", TextView.class);
    target.mEndDateSwitcher = Utils.findRequiredViewAsType(source, R.id.end_date_switcher, "field 'mEndDateSwitcher'", ViewSwitcher.class);
    target.mEndDateToggle = Utils.findRequiredView(source, R.id.toggle_end_date, "field 'mEndDateToggle'");
    target.mEndDateView = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'mEndDateView'", TextView.class);
    target.mEndTimeView = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'mEndTimeView'", TextView.class);
    target.mTimezoneIcon = Utils.findRequiredView(source, R.id.timezone_icon, "field 'mTimezoneIcon'");
    target.mTimezoneView = Utils.findRequiredViewAsType(source, R.id.timezone_title, "field 'mTimezoneView'", TextView.class);
    target.mRecurrenceIcon = Utils.findRequiredView(source, R.id.recurrence_icon, "field 'mRecurrenceIcon'");
    target.mRecurrenceView = Utils.findRequiredViewAsType(source, R.id.recurrence_title, "field 'mRecurrenceView'", TextView.class);
    target.mCountIcon = Utils.findRequiredView(source, R.id.count_icon, "field 'mCountIcon'");
    target.mCountView = Utils.findRequiredViewAsType(source, R.id.count_title, "field 'mCountView'", TextView.class);
    target.mReminderIcon = Utils.findRequiredView(source, R.id.reminder_icon, "field 'mReminderIcon'");
    target.mReminderView = Utils.findRequiredViewAsType(source, R.id.reminder_title, "field 'mReminderView'", TextView.class);
    target.mSoundView = Utils.findRequiredViewAsType(source, R.id.reminder_sound, "field 'mSoundView'", TextView.class);
    target.mLocationIcon = Utils.findRequiredView(source, R.id.location_icon, "field 'mLocationIcon'");
    target.mLocationView = Utils.findRequiredViewAsType(source, R.id.location_title, "field 'mLocationView'", TextView.class);
    target.mLinkIcon = Utils.findRequiredView(source, R.id.link_icon, "field 'mLinkIcon'");
    // The link and note rows bind as EditText, unlike the other title rows, so the layout must
    // give these ids editable fields.
    target.mLinkView = Utils.findRequiredViewAsType(source, R.id.link_title, "field 'mLinkView'", EditText.class);
    target.mLinkTestView = Utils.findRequiredViewAsType(source, R.id.link_test, "field 'mLinkTestView'", TextView.class);
    target.mNoteIcon = Utils.findRequiredView(source, R.id.notes_icon, "field 'mNoteIcon'");
    target.mNoteView = Utils.findRequiredViewAsType(source, R.id.note_title, "field 'mNoteView'", EditText.class);
    // These three are kept as plain View, so the fragment needs its own cast for anything beyond
    // View methods.
    target.mLimitedEditingMsgView = Utils.findRequiredView(source, R.id.limited_editing_msg, "field 'mLimitedEditingMsgView'");
    target.mScheduleBackupBtn = Utils.findRequiredView(source, R.id.schedule_backup, "field 'mScheduleBackupBtn'");
    target.mDeleteCountdownBtn = Utils.findRequiredView(source, R.id.delete_countdown, "field 'mDeleteCountdownBtn'");
  }

  @Override
  public void unbind() {
    // Copies the reference into a local so the instance field can be cleared before the fragment's
    // fields are.
    EditCountdownFragment target = this.target;
    // A second unbind reaches this check, because the reference was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the fragment's hold on the view hierarchy; the fragment must not
    // read these fields after unbind.
    target.mCalendarPreview = null;
    target.mPolaroidPreview = null;
    target.mPolaroidImage = null;
    target.mFullPreview = null;
    target.mFullImage = null;
    target.mEditThemeTextView = null;
    target.mTitleView = null;
    target.mVisibilityIcon = null;
    target.mVisibilityView = null;
    target.mStartDateView = null;
    target.mDateIcon = null;
    target.mStartTimeView = null;
    target.mEndDateSwitcher = null;
    target.mEndDateToggle = null;
    target.mEndDateView = null;
    target.mEndTimeView = null;
    target.mTimezoneIcon = null;
    target.mTimezoneView = null;
    target.mRecurrenceIcon = null;
    target.mRecurrenceView = null;
    target.mCountIcon = null;
    target.mCountView = null;
    target.mReminderIcon = null;
    target.mReminderView = null;
    target.mSoundView = null;
    target.mLocationIcon = null;
    target.mLocationView = null;
    target.mLinkIcon = null;
    target.mLinkView = null;
    target.mLinkTestView = null;
    target.mNoteIcon = null;
    target.mNoteView = null;
    target.mLimitedEditingMsgView = null;
    target.mScheduleBackupBtn = null;
    target.mDeleteCountdownBtn = null;
  }
}
