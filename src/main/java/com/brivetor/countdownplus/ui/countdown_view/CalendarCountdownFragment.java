/*
 * Shows a countdown as a title, one large primary number and a line of secondary units, and lets
 * the user recolor that text through a popup color picker. onCreate loads the title arrays and the
 * typeface span factories before onCreateView binds views, reads or restores the countdown's
 * "attributes" map, applies the stored color and calls loadCountdown. onTimesChanged then fills
 * the three text views from the unit lists it receives. Each pick in the picker recolors the
 * counts at once, but only closing the picker writes textColor as a hex string into the first
 * "texts" entry of attributes.
 */
package com.brivetor.countdownplus.ui.countdown_view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.countdownplus.types.Font;
import com.brivetor.countdownplus.ui.shared.dialogs.AnchoredPopup;
import com.brivetor.countdownplus.ui.shared.pickers.color.MultiColorPickerView;
import com.brivetor.countdownplus.ui.shared.pickers.color.ColorPicker;
import com.brivetor.countdownplus.views.AutoResizeTextView;
import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.ColorUtils;
import com.brivetor.lib.utils.DisplayUtils;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import lib.functional.Producer;
import app.countdown.DataStore;
import app.di.AppComponent;
import app.di.components.CountdownViewInjector;
import app.di.modules.screens.events.EventsModule;
import app.countdown.util.HtmlUtils;
import app.countdown.util.HtmlUtils.SpanStyle;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class CalendarCountdownFragment extends BaseCountdownFragment {

	private static final Font boldFont = Font.ALLER_BOLD;
	private static final Font lightFont = Font.ALLER_LIGHT;
	/**
	 * Color currently shown on the counts; set by applyTextColor and by every picker selection, so
	 * the write-back on dismissal stores whichever color was picked last.
	 */
	private int textColor;

	@BindView(R.id.count_title)
	AutoResizeTextView mCountTitle;
	@BindView(R.id.primary_count)
	AutoResizeTextView mPrimaryCount;
	@BindView(R.id.secondary_count)
	AutoResizeTextView mSecondaryCount;
	@BindView(R.id.toolbar)
	View mToolbar;
	@BindView(R.id.edit_text_color)
	AutoResizeTextView mEditTextColorView;

	@Inject
	EventBus eventBus;
	@Inject
	DataStore component;


	private Resources resources;
	/**
	 * Reused across onTimesChanged calls and cleared with setLength(0) each time instead of being
	 * reallocated.
	 */
	private StringBuilder builder;
	private SpannableStringBuilder spannableBuilder;

	/**
	 * Each call builds a new SpanStyle around a new CalligraphyTypefaceSpan: bold for the primary
	 * factory, light for the secondary one.
	 */
	private Producer<SpanStyle> primarySpanFactory;
	private Producer<SpanStyle> secondarySpanFactory;
	/**
	 * Indexed by the ordinal of the first unit type in onTimesChanged, so each array needs an
	 * entry for every CountTimeValue ordinal that can appear first.
	 */
	private String[] untilTitles;
	private String[] sinceTitles;
	/**
	 * The open picker popup, or null when none is showing; nulled by dismissColorPicker and by the
	 * dismiss callback.
	 */
	private AnchoredPopup colorPickerDialog;
	/** Viewlet attributes. */
	private Map<String, Object> attributes;

	/**
	 * With a null id the argument bundle stays empty, so no "countdown_id" key is present.
	 */
	public static CalendarCountdownFragment newInstance(final Long internalId) {
		CalendarCountdownFragment fragment = new CalendarCountdownFragment();

		Bundle args = new Bundle(1);
		if (internalId != null) {
			args.putLong("countdown_id", internalId.longValue());
		}
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected void injectDependencies(final AppComponent applicationComponent) {
		CountdownViewInjector.builder()
			.setApplicationComponent(applicationComponent)
			.setModule(new EventsModule(getActivity()))
			.build()
			.injectCalendarCountdownFragment(this);
	}

	/**
	 * Same shape that applyTextColor reads and updateColor writes: name "calendar" and attributes
	 * holding a one-item "texts" list whose color is R.color.dark_text as a hex string.
	 */
	@Override
	protected Map<String, Object> createDefaultConfig() {
		final Context context = getContext();
		Map<String, Object> textAttributes = new HashMap<>(1);
		textAttributes.put("color", ColorUtils.toHexString(ContextCompat.getColor(context, R.color.dark_text)));
		Map<String, Object> attributes = new HashMap<>(1);
		attributes.put("texts", Arrays.asList(textAttributes));
		Map<String, Object> result = new HashMap<>(2);
		result.put("name", "calendar");
		result.put("attributes", attributes);
		return result;
	}

	/**
	 * Every click on the palette view opens the color picker; the subscription is added to the
	 * given CompositeDisposable, so it ends when that container is disposed.
	 */
	@Override
	protected void bindEvents(io.reactivex.disposables.CompositeDisposable clicks) {
		clicks.addAll(com.jakewharton.rxbinding2.view.RxView.clicks(mEditTextColorView)
			.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(event -> onColorViewClicked(event)));
	}

	/**
	 * Typefaces are loaded once here and captured by the span factories, so later text updates do
	 * not reload them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Context context = getContext();
		resources = getResources();
		builder = new StringBuilder(64);
		spannableBuilder = new SpannableStringBuilder();
		untilTitles = resources.getStringArray(R.array.time_until_title);
		sinceTitles = resources.getStringArray(R.array.time_since_title);

		final Typeface boldTypeface = boldFont.loadTypeface(context);
		final Typeface lightTypeface = lightFont.loadTypeface(context);

		primarySpanFactory = () -> SpanStyle.of(new CalligraphyTypefaceSpan(boldTypeface));
		secondarySpanFactory = () -> SpanStyle.of(new CalligraphyTypefaceSpan(lightTypeface));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.widget_fragment_calendar, container, false);

		ButterKnife.bind(this, rootView);

		// Without injection the views stay bound, but the toolbar, color and countdown are left
		// unset.
		if (!isInjected(eventBus))
			return rootView;

		final Context context = getContext();

		// Decide whether to show or hide the toolbar
		if (isEditable()) {
			mToolbar.setVisibility(View.VISIBLE);
			final int color = ContextCompat.getColor(context, R.color.grey_control);
			IconDrawable icon = new IconDrawable(context, IoniconsIcons.ion_android_color_palette)
				.color(color)
				.sizeDp(28);
			mEditTextColorView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

			// Lower limit of 8 dp for the auto-resizing label that sits under the palette icon.
			float minTextSize = DisplayUtils.dpToPx(context, 8.0F);
			mEditTextColorView.setMinTextSize(minTextSize);
		}
		else {
			mToolbar.setVisibility(View.GONE);
		}

		// Extract calendar view attributes
		// noinspection unchecked
		Map<String, Object> countdown = getCountdownMap();
		// If the countdown map has no attributes, an empty map is created and stored back under
		// the name "calendar", so later writes through attributes reach the countdown map.
		attributes = (Map<String, Object>) countdown.get("attributes");
		if (attributes == null) {
			// Restore type and attributes maps
			attributes = new HashMap<>();
			countdown.put("name", "calendar");
			countdown.put("attributes", attributes);
		}

		// Must run after attributes is assigned, because it reads the "texts" entry from it.
		applyTextColor();

		loadCountdown(-1);

		return rootView;
	}

	//region Helpers

	@Override
	protected void onTimesChanged(List<Integer> unitValues, List<CountTimeValue> unitTypes, boolean countingUp) {
		// The title is chosen by the first unit: if the first unit type has ordinal 2, entry 2 of
		// untilTitles is used when counting up and entry 2 of sinceTitles otherwise. Both lists
		// must be non-empty.
		if (countingUp) {
			mCountTitle.setText(untilTitles[unitTypes.get(0).ordinal()]);
		}
		else {
			mCountTitle.setText(sinceTitles[unitTypes.get(0).ordinal()]);
		}

		Integer value = unitValues.get(0);
		mPrimaryCount.setText(String.valueOf(value));

		// The remaining units are joined with single spaces: values [5, 3, 20] put "5" in the
		// primary view and the labels for 3 and 20, separated by one space, in the secondary view.
		builder.setLength(0);
		int numValues = unitValues.size();

		if (numValues > 1) {
			value = unitValues.get(1);
			CountTimeValue countTimeValue = unitTypes.get(1);
			builder.append(countTimeValue.getPluralLabel(resources, value));
		}

		for (int i = 2; i < numValues; i++) {
			value = unitValues.get(i);
			CountTimeValue countTimeValue = unitTypes.get(i);
			builder.append(' ').append(countTimeValue.getPluralLabel(resources, value));
		}
		// The joined labels are styled by HtmlUtils.applyBoldSpans using both span factories and
		// the shared spannable buffer.
		mSecondaryCount.setText(HtmlUtils.applyBoldSpans(builder.toString(), primarySpanFactory, secondarySpanFactory, spannableBuilder));
	}

	private void onColorViewClicked(Object click) throws Exception {
		showColorPicker();
	}

	/**
	 * Recolors immediately but does not persist; writing to attributes waits until the picker is
	 * dismissed.
	 */
	private void onColorSelected(ColorPicker dialog, int newColor) {
		updateColor(newColor, true);
	}

	/**
	 * Runs whenever the popup closes and persists textColor, which is the last picked color, or
	 * the starting color if nothing was picked.
	 */
	private void onColorPickerDismissed() {
		// On color picker dismiss store the last picked color in the attributes
		updateColor(textColor, false);
		mEditTextColorView.setSelected(false);
		colorPickerDialog = null;
	}

	private void applyTextColor() {
		// Extract color from viewlet type attributes
		final Context context = getContext();

		// A missing texts list becomes empty, which leaves text null so the default dark color is
		// used.
		List<Map<String, Object>> texts = CollectionUtils.nullToEmpty((List<Map<String, Object>>) attributes.get("texts"));
		Map<String, Object> text = CollectionUtils.isEmpty(texts) ? null : texts.get(0);

		// 0 means no color yet. A missing entry, a parse failure, or a parsed fully transparent
		// black ("#00000000") all end up as dark_text below.
		int color = 0;
		if (text != null) {
			String colorValue = (String) text.get("color");

			// An empty or absent string maps to dark_text. A malformed string makes
			// Color.parseColor throw; the error is logged and color stays 0.
			try {
				//noinspection ConstantConditions
				color = TextUtils.isEmpty(colorValue) ? ContextCompat.getColor(context, R.color.dark_text) : Color.parseColor(colorValue);
			}
			catch (Exception e) {
				timber.log.Timber.w(e, "Error parsing color: %s", colorValue);
			}
		}

		if (color == 0) {
			color = ContextCompat.getColor(context, R.color.dark_text);
		}

		textColor = color;
		mPrimaryCount.setTextColor(color);
		mSecondaryCount.setTextColor(color);
	}

	/**
	 * Any earlier popup is dismissed first, so only one is ever open; the palette view stays
	 * selected until dismissal clears it.
	 */
	private void showColorPicker() {
		final Context context = getContext();

		dismissColorPicker();
		mEditTextColorView.setSelected(true);

		MultiColorPickerView colorPicker = new MultiColorPickerView(context);
		colorPicker.setColor(textColor);
		colorPicker.setListener((dialog, color) -> onColorSelected(dialog, color));
		int maxWidth = DisplayUtils.dpToPx(context, 280.0F);
		int maxHeight = DisplayUtils.dpToPx(context, 420.0F);
		Dimensions screenSize = DisplayUtils.getScreenSize(context);
		// The popup takes 85% of the screen, capped at 280 by 420 dp. On a 1080 by 1920 px screen
		// at 3x density, width is min(918, 840) = 840 and height is min(1632, 1260) = 1260.
		int width = Math.min((int) (screenSize.getWidth() * 0.85f), maxWidth);
		int height = Math.min((int) (screenSize.getHeight() * 0.85f), maxHeight);

		AnchoredPopup popup = AnchoredPopup.create(context, colorPicker, width, height);
		colorPickerDialog = popup;
		popup.setOnDismissListener(() -> onColorPickerDismissed());

		popup.show(mEditTextColorView);
	}

	private void dismissColorPicker() {
		if (colorPickerDialog != null) {
			colorPickerDialog.dismiss();
			colorPickerDialog = null;
		}
	}

	/**
	 * With persist false, the color is written as hex into the first texts entry, and an entry is
	 * created if the list is empty. The list goes back under "texts" so a mutable copy reaches
	 * attributes. With persist true, only textColor and the views change.
	 */
	private void updateColor(int color, boolean persist) {
		if (!persist) {
			List<Map<String, Object>> texts = CollectionUtils.toMutableList((List<Map<String, Object>>) attributes.get("texts"));
			Map<String, Object> text;
			if (CollectionUtils.isEmpty(texts)) {
				text = new HashMap<>(1);
				texts.add(text);
			}
			else {
				text = texts.get(0);
			}
			//noinspection unchecked
			text.put("color", ColorUtils.toHexString(color));
			attributes.put("texts", texts);
		}

		textColor = color;
		mPrimaryCount.setTextColor(color);
		mSecondaryCount.setTextColor(color);
	}

	//endregion
}
