package com.brivetor.countdownplus.ui.countdowns.model;

import android.text.TextUtils;

/**
 * Data of one section header in the countdown list: its title, the number of countdowns in the
 * section and whether the section offers delete. Equal when all three are equal.
 */
public class CountdownSectionHeader {
	public final CharSequence title;
	public final int count;
	public final boolean allowDelete;

	public CountdownSectionHeader(CharSequence title, int count, boolean allowDelete) {
		this.title = title;
		this.count = count;
		this.allowDelete = allowDelete;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CountdownSectionHeader)) return false;
		CountdownSectionHeader other = (CountdownSectionHeader) o;
		return count == other.count && allowDelete == other.allowDelete
				&& TextUtils.equals(title, other.title);
	}

	@Override
	public int hashCode() {
		int result = title == null ? 0 : title.toString().hashCode();
		result = 31 * result + count;
		return 31 * result + (allowDelete ? 1 : 0);
	}
}
