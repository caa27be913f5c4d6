/*
 * Shows a text report of the device calendar's event instances for one month and lets the user
 * page between months and share the report. showMonth fixes the month's first and last millisecond
 * and the title. reloadDiagnostics queries the calendar provider over that range and writes each
 * row into a reused buffer shown in the text view, and the next and previous clicks call these two
 * in that order. onCreateView must run showMonth before onStart calls reloadDiagnostics, since the
 * range fields start out null.
 */
package com.brivetor.countdownplus.ui.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.calendar.model.CalendarEvent;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.views.PagingTitleView;
import com.brivetor.lib.utils.ArrayUtils;
import com.brivetor.lib.utils.PermissionUtils;

import app.countdown.util.MenuActions;
import ui.base.DisposingFragment;

import app.di.AppComponent;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CalendarDiagnosticsFragment extends DisposingFragment {

  /**
   * Holds the last report; each permitted reload clears and rebuilds it, and the share action
   * reads it.
   */
  private final StringBuilder eventLog = new StringBuilder(1024);
  private final DateTimeFormatter monthFormatter = DateTimeFormat.forPattern("MMMM yyyy");
  /**
   * Taken when the fragment object is created, so the first month shown is the one current at
   * construction.
   */
  private DateTime initialMonth = DateTime.now();
  /**
   * Null until showMonth runs; monthEnd is then the last millisecond of the month that begins at
   * monthStart.
   */
  private DateTime monthStart;
  private DateTime monthEnd;

  /**
   * Only a granted result is cached; a denial is checked again on every call, so a permission
   * granted later is picked up.
   */
  private boolean permissionGranted;

  @BindView(R.id.paging_title) PagingTitleView mPagingTitleView;
  @BindView(R.id.text) TextView mTextView;

  private Unbinder unbinder;

  private boolean hasCalendarPermission() {
    if (this.permissionGranted) {
      return true;
    }

    String[] deniedPermissions = PermissionUtils.getDeniedPermissions(getActivity(), Manifest.permission.READ_CALENDAR);
    this.permissionGranted = ArrayUtils.isEmpty(deniedPermissions);
    return this.permissionGranted;
  }

  private void onNextClicked(Object ignored) throws Exception {
    showNextMonth();
  }

  private void onPrevClicked(Object ignored) throws Exception {
    showPreviousMonth();
  }

  public static CalendarDiagnosticsFragment newInstance() {
    return new CalendarDiagnosticsFragment();
  }

  private void showNextMonth() {
    // Steps from the start of the shown month, e.g. 1 March 00:00 becomes 1 April 00:00, which
    // showMonth then normalises.
    DateTime month = this.monthStart.plusMonths(1);
    showMonth(month);
    this.reloadDiagnostics();
  }

  private void showPreviousMonth() {
    DateTime month = this.monthStart.minusMonths(1);
    showMonth(month);
    this.reloadDiagnostics();
  }

  private void reloadDiagnostics() {
    // Without permission the buffer is left as it was and only the view shows the no-access
    // message.
    if (!this.hasCalendarPermission()) {
      this.mTextView.setText(R.string.calendar_diags_no_access);
      return;
    }

    this.eventLog.setLength(0);
    this.eventLog.append("\n").append("\nStart Month: ")
        .append(this.monthStart.toString()).append(" - ").append(this.monthStart.getMillis())
        .append("\nEnd Month: ")
        .append(this.monthEnd.toString()).append(" - ").append(this.monthEnd.getMillis())
        .append("\n----------").append("\n");

    ContentResolver contentResolver = this.getActivity().getContentResolver();

    // Construct the query with the desired date range.
    Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
    // The Instances URI takes the range start and end in milliseconds as two path segments, in
    // that order.
    ContentUris.appendId(builder, this.monthStart.getMillis());
    ContentUris.appendId(builder, this.monthEnd.getMillis());

    // Submit the query
    Cursor cursor = contentResolver.query(builder.build(), CalendarEvent.getProjection(), null, null, "allDay DESC,begin ASC");

    // A null cursor is reported the same way as an empty result.
    if (cursor != null) {
      try {
        int count = cursor.getCount();

        if (count == 0) {
          eventLog.append("\nNo Entries");
        } else {

          eventLog.append("\nCOUNT: ").append(count).append("\n----------");

          int i = 0;
          // Walks the rows from the first until the cursor moves past the last.
          cursor.moveToFirst();
          while(!cursor.isAfterLast()) {

            // Column indices follow the order of CalendarEvent's projection
            long start = cursor.getLong(3);
            long end = cursor.getLong(4);
            // Any non-zero value in the all-day column counts as an all-day event.
            boolean allDay = cursor.getInt(9) != 0;

            // Rows are numbered from 1 by the pre-increment; the calendar colour is masked to its
            // low 24 bits, dropping alpha, so 0xFF3366CC prints as #3366CC.
            eventLog.append("\n").append(++i).append(".")
                .append("\nID: ").append(cursor.getLong(0))
                  .append(" - ").append(cursor.getLong(1))
                  .append(" - ").append(cursor.getLong(8))
                .append("\nTitle: ").append(cursor.getString(5))
                .append("\nDescription: ").append(cursor.getString(6))
                .append("\nStart Date: ").append(new DateTime(start).toString()).append(" - ").append(start)
                .append("\nEnd Date: ").append(new DateTime(end).toString()).append(" - ").append(end)
                .append("\nAll Day Event?: ").append(allDay ? "Yes" : "No")
                .append("\nlocation: ").append(cursor.getString(7))
                .append("\nCalendar: ").append(cursor.getString(10))
                   .append(" - Color ").append(String.format("#%06X", (0xFFFFFF & cursor.getInt(11))))
                .append("\n-----");

            cursor.moveToNext();
          }
        }

      } catch (Exception e) {
        // A failure partway through keeps the rows already written and adds the message after
        // them.
        eventLog.append("\nError:  ").append(e.getMessage());

      } finally {
        // The cursor is closed whether the loop ends normally or by an exception.
        cursor.close();
      }
    } else {
      eventLog.append("\nNo Entries");
    }

    this.mTextView.setText(eventLog.toString());
  }

  private void showMonth(DateTime time) {
    // E.g. 15 March 14:20 gives 1 March 00:00 and 31 March 23:59:59.999 in the same zone; the end
    // uses the month's own last day, so February ends on the 28th or 29th.
    monthStart = time.withTimeAtStartOfDay().withDayOfMonth(1);
    monthEnd = monthStart.dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue();

    this.mPagingTitleView.getTitleView().setText(this.monthFormatter.print(this.monthStart));
  }


  /*
      DisposingFragment
   */

  @Override
  protected void inject(AppComponent comp) {
  }

  @Override
  protected void initSubscriptions(io.reactivex.disposables.CompositeDisposable disposables) {
    // Both click subscriptions are added to the supplied container rather than kept in this class.
    disposables.add(com.jakewharton.rxbinding2.view.RxView.clicks(this.mPagingTitleView.getNextView())
        .subscribe(this::onNextClicked));

    disposables.add(com.jakewharton.rxbinding2.view.RxView.clicks(this.mPagingTitleView.getPrevView())
        .subscribe(this::onPrevClicked));
  }

  /*
     Fragment
   */

  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);

    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.calendar_diags_menu, menu);

    MenuActions.populateMenuIcons(getActivity(), menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
    View view = inflater.inflate(R.layout.fragment_calendar_diagnostics, container, false);
    // The unbinder is kept so onDestroyView can clear the bound views.
    this.unbinder = ButterKnife.bind(this, view);

    this.mTextView.setTextIsSelectable(true);

    // Sets the month range before onStart's reload reads it.
    this.showMonth(this.initialMonth);

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.unbinder.unbind();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    switch (itemId) {
      case R.id.share_app:
        // Sharing needs a built report and current permission; before the first permitted reload
        // the buffer is empty, so a warning is shown instead.
        if (this.eventLog.length() == 0 || !this.hasCalendarPermission()) {
          AppDialogFragment.showWarningDialog(this.getActivity(), "No Data", "No calendar data to share. Ensure calendar permissions are approved", null);
        } else {
          Intent sharingIntent = new Intent(Intent.ACTION_SEND);
          sharingIntent.putExtra(Intent.EXTRA_TEXT, this.eventLog.toString());
          sharingIntent.setType("text/plain");
          this.getActivity().startActivity(Intent.createChooser(sharingIntent, "Share Calendar Diagnostics..."));
        }
        return true;

      default:
        // Other items go to the shared menu handler first, and to the default handling only if it
        // returns false.
        return MenuActions.handleMenuItemClick(this.getActivity(), itemId) || super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // The report is rebuilt each time the fragment starts, so a permission change made elsewhere
    // shows up on return.
    this.reloadDiagnostics();
  }
}
