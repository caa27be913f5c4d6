/*
 * Callbacks for a holiday row: its watch button, and a tap that reports whether it was handled.
 */
package com.brivetor.countdownplus.ui.holidays;

import com.brivetor.countdownplus.data.db.models.CivilDate;

public interface HolidayRowListener {

    void onWatchButtonClick(int position, CivilDate holiday);

    boolean onHolidayClick(int position, CivilDate holiday);
}
