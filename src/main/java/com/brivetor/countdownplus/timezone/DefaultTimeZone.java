/*
 * Holds one process-wide default zone as both a java.util.TimeZone and a Joda DateTimeZone. It is
 * built from the system default on first use and replaced when the nested receiver gets a
 * broadcast.
 */
package com.brivetor.countdownplus.timezone;

import timber.log.Timber;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;

public enum DefaultTimeZone {
	INSTANCE;

    private TimeZone mTz;
    private DateTimeZone mDTz;

    DefaultTimeZone() {
        mTz = TimeZone.getDefault();
        mDTz = DateTimeZone.forTimeZone(mTz);
    }

	public DateTimeZone getDateTimeZone() {
		return mDTz;
	}

	public synchronized void setTimeZone(final String newTimeZone) {
		// Skips rebuilding when the ID is unchanged. An unknown ID makes TimeZone.getTimeZone
		// return GMT.
		if (mTz != null && mTz.getID().equals(newTimeZone)) return;
		mTz = TimeZone.getTimeZone(newTimeZone);
		mDTz = DateTimeZone.forTimeZone(mTz);
	}

    public static final class TimeZoneChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the new zone ID from the intent's "time-zone" extra.
            final String tzName = intent.getStringExtra("time-zone");
            try {
                DefaultTimeZone.INSTANCE.setTimeZone(tzName);
            } catch (Exception e) {
                Timber.e(e, "Could not recognize timezone id \"%s\"", tzName);
            }
        }
    }
}
