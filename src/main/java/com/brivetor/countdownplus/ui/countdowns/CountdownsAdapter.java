/*
 * Feeds the countdown list. updateSections turns CountdownSections into a flat list: a profile
 * header row first, then one CountdownHolder per countdown under a HeaderHolder for each non-empty
 * section, and hands that list to FlexibleAdapter. The row positions computed here drive
 * CountdownHolder's colour cycle. The ThumbClickListener kept by addListener is the one
 * CountdownHolder's view holder calls on thumbnail taps.
 */
package com.brivetor.countdownplus.ui.countdowns;

import android.content.Context;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.countdowns.model.CountdownHolder;
import com.brivetor.countdownplus.ui.countdowns.model.CountdownSectionHeader;
import com.brivetor.countdownplus.ui.countdowns.model.CountdownSections;
import com.brivetor.countdownplus.ui.countdowns.model.HeaderHolder;
import com.brivetor.countdownplus.ui.countdowns.model.ProfileHeaderMenuItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class CountdownsAdapter extends FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> {
	private final Context context;
	private ThumbClickListener listener;
	private DateTime currentTime;
	private CountdownSections sections;
	/**
	 * Last built list; it stays empty until updateSections runs, and is empty again when the
	 * sections are null or empty.
	 */
	private List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> items = Collections.emptyList();

	public CountdownsAdapter(Context context) {
		super(null, null, true);
		this.context = context;
	}

	/**
	 * The thumb listener is also kept here so view holders can reach it through getListener; every
	 * listener, of any type, still goes to FlexibleAdapter.
	 */
	@Override public FlexibleAdapter addListener(Object listener) {
		if (listener instanceof ThumbClickListener) {
			this.listener = (ThumbClickListener) listener;
		}
		super.addListener(listener);
		return this;
	}

	public ThumbClickListener getListener() {
		return listener;
	}

	/**
	 * Returns null for any row that is not a countdown, such as the profile header.
	 */
	public Countdown getCountdown(int position) {
		eu.davidea.flexibleadapter.items.AbstractFlexibleItem item = getItem(position);
		if (item instanceof CountdownHolder) {
			CountdownHolder holder = (CountdownHolder) item;
			return holder.getCountdown();
		}
		return null;
	}

	public void updateProfileHeader(boolean backupComplete, int socialCount) {
		// An empty list has nothing to update. Otherwise item 0 is cast to the profile header,
		// which buildItems always adds first.
		if (getItemCount() <= 0) return;

		ProfileHeaderMenuItem header = (ProfileHeaderMenuItem) getItem(0);
		header.setBackupComplete(backupComplete);
		header.setSocialCount(socialCount);
		notifyItemChanged(0);
	}


	/**
	 * Each update rebuilds the whole item list from the new sections and time, so rows kept for
	 * restoring a hidden delete are dropped.
	 */
	public void updateSections(CountdownSections sections, DateTime currentTime) {
		this.sections = sections;
		this.currentTime = currentTime;
		buildItems();
		emptyBin();
		updateDataSet(items);
	}

	private void buildItems() {
		// No sections means no rows at all, not even the profile header.
		if (sections==null || sections.isEmpty()) {
			items = Collections.emptyList();
			return;
		}
		List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> items = new ArrayList<>(sections.size() + 1);
		App app = App.from(context);
		items.add(new ProfileHeaderMenuItem());
		// Sections go in a fixed order: in progress, upcoming, ongoing, then past. Only the past
		// section's header allows delete.
		if (sections.hasInProgressItems()) {
			addSection(app, items, sections.inProgressItems, app.getString(R.string.section_title_in_progress), false);
		}
		if (sections.hasUpcomingItems()) {
			addSection(app, items, sections.upcomingItems, app.getString(R.string.section_title_upcoming), false);
		}
		if (sections.hasOngoingItems()) {
			addSection(app, items, sections.ongoingItems, app.getString(R.string.section_title_ongoing), false);
		}
		if (sections.hasArchivedItems()) {
			addSection(app, items, sections.archivedItems, app.getString(R.string.section_title_past), true);
		}
		this.items = items;
	}

	private void addSection(App app, List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem> items,
			List<Countdown> sectionItems, CharSequence headerTitle, boolean allowDelete) {
		HeaderHolder header = new HeaderHolder(
				new CountdownSectionHeader(headerTitle, sectionItems.size(), allowDelete));
		// Positions count countdown rows only and continue across sections; the profile header is
		// at index 0, so pos is the list index minus one. With sections of 2 and 3 countdowns, the
		// first section gets 0 and 1, and the second starts at size 3 minus 1, giving 2, 3 and 4.
		int pos = items.size() - 1;
		for (Countdown item : sectionItems) {
			items.add(new CountdownHolder(app, item, pos++, currentTime, header));
		}
	}
}
