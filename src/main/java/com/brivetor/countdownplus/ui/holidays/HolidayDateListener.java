/*
 * Callback for when a holiday date at a list position is selected.
 */
package com.brivetor.countdownplus.ui.holidays;

import com.brivetor.countdownplus.data.db.models.CivilDate;

public interface HolidayDateListener {
    void onHolidayDateSelected(int position, CivilDate holiday);
}
