/*
 * Shows a countdown over an event image and, when the fragment is editable, lets the user change
 * the image, the font, the text color, the background color and the on-screen position of the
 * count. Its settings live in the map stored under "attributes" in the countdown config, which
 * holds the lists "texts", "backgrounds" and "positions"; only the first entry of each list is
 * read or written. onCreateView loads the font and colors, and each global layout pass measures
 * the container and the count and then turns the saved percent position into margins. A touch on
 * the count starts a drag whose events update a percent position, which is saved and applied when
 * the drag ends. The color pickers preview colors without saving them, and the dismiss listeners
 * then save whatever color is current.
 */
package com.brivetor.countdownplus.ui.countdown_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.countdownplus.types.Font;
import com.brivetor.countdownplus.ui.shared.dialogs.AnchoredPopup;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.countdownplus.ui.shared.pickers.FontPickerView;
import com.brivetor.countdownplus.ui.shared.pickers.color.ColorPicker;
import com.brivetor.countdownplus.ui.shared.pickers.color.MultiColorPickerView;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImageAssetActivity;
import com.brivetor.countdownplus.ui.shared.pickers.image.palette.PaletteLoader;
import com.brivetor.countdownplus.views.AutoResizeTextView;
import com.brivetor.countdownplus.ui.shared.views.CountdownView;
import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.ColorUtils;
import com.brivetor.lib.utils.DisplayUtils;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import lib.rx.NoOpConsumer;
import app.countdown.DataStore;
import e.c.a.i.events.draft.EventDraft;
import app.di.AppComponent;
import app.di.components.CountdownViewInjector;
import app.di.modules.screens.events.EventsModule;
import app.countdown.util.ImageLoader;

import com.annimon.stream.Optional;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

/**
 * Registered as a global layout listener on the container's tree observer in onCreateView and
 * removed again in onDestroyView, so the count's margins are worked out again on every layout
 * pass.
 */
public class FullCountdownFragment extends BaseCountdownFragment
		implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Used when the config has no font, when a font name does not resolve, and when setFont
	 * receives null.
	 */
	private static final Font DEFAULT_FONT = Font.MKULLA;

	@BindView(R.id.toolbar)
	View mToolbar;
	@BindView(R.id.edit_image)
	AutoResizeTextView mEditImageView;
	@BindView(R.id.edit_font)
	AutoResizeTextView mEditFontView;
	@BindView(R.id.edit_text_color)
	AutoResizeTextView mEditTextColorView;
	@BindView(R.id.edit_bg_color)
	AutoResizeTextView mEditBackgroundColorView;
	@BindView(R.id.edit_position)
	AutoResizeTextView mEditPositionView;

	@BindView(R.id.container)
	View mContainerView;
	@BindView(R.id.count)
	CountdownView mCountdownView;
	@BindView(R.id.image)
	ImageView mImageView;
	@BindView(R.id.position_indicator)
	TextView mPositionIndicator;

	@Inject
	EventBus eventBus;
	@Inject
	DataStore dataStore;
	@Inject
	ConfigManager config;

	/**
	 * Refreshed on each layout pass from the container's width and height.
	 */
	private final Dimensions containerSize = new Dimensions();
	/**
	 * Measured size of the count, taken with the whole container as the upper bound.
	 */
	private final Dimensions countdownSize = new Dimensions();
	/**
	 * Container size minus count size, which is the range of margins the count can take; for
	 * example, a 1080x1920 container and a 600x300 count give 480x1620.
	 */
	private final Dimensions availableSize = new Dimensions();

	/**
	 * Percent position from 0 to 100 on each axis, written during a drag and read when the drag
	 * ends.
	 */
	private final PointF position = new PointF();

	/**
	 * Point inside the count where the finger went down; it is subtracted from drag coordinates so
	 * the count's top-left corner moves with the finger rather than jumping to it.
	 */
	private final PointF dragOffset = new PointF();

	private final int[] locationInWindow = {0, 0};

	/**
	 * Created only when the fragment is editable, which is also the only case where the touch
	 * handler that uses it is subscribed.
	 */
	private PositionShadowBuilder dragBuilder;

	/**
	 * Color currently shown on the count; while the picker is open this can be a preview value
	 * that has not been saved to the config yet.
	 */
	private int textColor;

	/**
	 * Background color currently shown; it follows the same preview rule as textColor.
	 */
	private int backgroundColor;

	private Font font;

	/**
	 * Map stored in the countdown config under "attributes"; the setters below write their changes
	 * straight into it.
	 */
	private Map<String, Object> attributes;

	/**
	 * Holds the one popup that is open, if any; each show method closes the previous popup before
	 * it opens a new one.
	 */
	private AnchoredPopup activeDialog;

	/**
	 * When countdownId is null the "countdown_id" argument is left out of the bundle entirely.
	 */
	public static FullCountdownFragment newInstance(Long countdownId) {
		FullCountdownFragment fragment = new FullCountdownFragment();

		Bundle args = new Bundle(1);
		if (countdownId != null) {
			args.putLong("countdown_id", countdownId);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void injectDependencies(AppComponent applicationComponent) {
		CountdownViewInjector.builder()
				.setApplicationComponent(applicationComponent)
				.setModule(new EventsModule(getActivity()))
				.build()
				.injectFullCountdownFragment(this);
	}

	@Override
	protected void bindEvents(CompositeDisposable disposables) {
		// Dragging the count is wired up only in edit mode; the toolbar click bindings below are
		// always subscribed, but the toolbar is hidden when the fragment is not editable.
		if (isEditable()) {
			disposables.addAll(

					com.jakewharton.rxbinding2.view.RxView.touches(mCountdownView, event -> onCountdownTouch(event))
							.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
							.subscribe(NoOpConsumer.forItems(),
									NoOpConsumer.forErrors()), com.jakewharton.rxbinding2.view.RxView.drags(mContainerView)
							.
									observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
							.subscribe(event ->
									handleDragEvent(event))

			);
		}

		// Each toolbar button opens its own editor, and all of the subscriptions go into the
		// shared disposables.
		disposables.addAll(

				com.jakewharton.rxbinding2.view.RxView.clicks(mEditImageView)
						.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(view ->
								onImageEditClick(view)),
				com.jakewharton.rxbinding2.view.RxView.clicks(mEditFontView)
						.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(view ->
								onFontEditClick(view)),
				com.jakewharton.rxbinding2.view.RxView.clicks(mEditTextColorView)
						.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(view ->
								onTextColorEditClick(view)),
				com.jakewharton.rxbinding2.view.RxView.clicks(mEditBackgroundColorView)
						.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(view ->
								onBackgroundEditClick(view)),
				com.jakewharton.rxbinding2.view.RxView.clicks(mEditPositionView)
						.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(view ->
								onPositionEditClick(view))

		);
	}

	/**
	 * Builds the config a new countdown starts with: name "full" plus one text, position and
	 * background entry. The position is x 50% and y 100%, which places the count centered at the
	 * bottom, and the background is color int 0, which is fully transparent.
	 */
	@Override
	protected Map<String, Object> createDefaultConfig() {
		Context context = getContext();

		Map<String, Object> texts = new HashMap<>(3);
		Map<String, Object> positions = new HashMap<>(3);
		Map<String, Object> backgrounds = new HashMap<>(3);
		texts.put("tag", "numbers");
		texts.put("font_name", DEFAULT_FONT.fontName);
		texts.put("color", ColorUtils.toHexString(
				ContextCompat.getColor(context, R.color.dark_text)));

		positions.put("tag", "count");
		positions.put("x_percent", 50.0f);
		positions.put("y_percent", 100.0f);

		backgrounds.put("tag", "count");
		backgrounds.put("color", ColorUtils.toHexString(0));

		Map<String, Object> map = new HashMap<>(3);
		map.put("texts", Arrays.asList(texts));
		map.put("positions", Arrays.asList(positions));
		map.put("backgrounds", Arrays.asList(backgrounds));

		Map<String, Object> config = new HashMap<>(2);
		config.put("name", "full");
		config.put("attributes", map);
		return config;
	}

	@Override
	protected void onTimesChanged(List<Integer> units, List<CountTimeValue> values,
	                              boolean showMsg) {
		// The showMsg flag is ignored here; only the units and values reach the count view.
		mCountdownView.setCountdownValues(units, values);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.widget_fragment_full, parent, false);
		ButterKnife.bind(this, view);

		// Without injection the view is returned bare, with no image, listeners or config loaded.
		if (!isInjected(eventBus)) {
			return view;
		}

		ImageLoader.loadEventImage(this, getCountdown(), mImageView, R.drawable.bg_default);

		Context context = getContext();

		// The listener has to be in place before the first layout, because position is applied
		// only from onGlobalLayout and never directly in this method.
		ViewTreeObserver viewTreeObserver = mContainerView.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(this);
		}

		if (isEditable()) {
			mToolbar.setVisibility(View.VISIBLE);

			int iconColor = ContextCompat.getColor(context,
					R.color.grey_control);
			Drawable imageDrawable = new IconDrawable(context, IoniconsIcons.ion_camera)
					.color(iconColor).sizeDp(28);
			Drawable fontDrawable = new IconDrawable(context, FontAwesomeIcons.fa_font)
					.color(iconColor).sizeDp(28);
			Drawable textColorDrawable = new IconDrawable(context,
					IoniconsIcons.ion_android_color_palette).color(iconColor).sizeDp(28);
			Drawable backgroundColorDrawable = new IconDrawable(context,
					IoniconsIcons.ion_android_color_palette).color(iconColor).sizeDp(28);
			Drawable positionDrawable = new IconDrawable(context,
					IoniconsIcons.ion_arrow_move)
					.color(iconColor).sizeDp(28);
			mEditImageView.setCompoundDrawablesWithIntrinsicBounds(null,
					imageDrawable, null, null);
			mEditFontView.setCompoundDrawablesWithIntrinsicBounds(null,
					fontDrawable, null, null);
			mEditTextColorView.setCompoundDrawablesWithIntrinsicBounds(null,
					textColorDrawable, null, null);
			mEditBackgroundColorView.setCompoundDrawablesWithIntrinsicBounds(null,
					backgroundColorDrawable, null, null);
			mEditPositionView.setCompoundDrawablesWithIntrinsicBounds(null,
					positionDrawable, null, null);

			// Sets a floor of 8dp for the auto-resizing toolbar labels so they stay readable on
			// narrow screens.
			float minTextSize = DisplayUtils.dpToPx(context, 8);
			mEditImageView.setMinTextSize(minTextSize);
			mEditFontView.setMinTextSize(minTextSize);
			mEditTextColorView.setMinTextSize(minTextSize);
			mEditBackgroundColorView.setMinTextSize(minTextSize);
			mEditPositionView.setMinTextSize(minTextSize);

			dragBuilder = new PositionShadowBuilder(mCountdownView);
		} else {
			mToolbar.setVisibility(View.GONE);
		}


		//read config
		Map<String, Object> config = getCountdownMap();
		// The cast is unchecked. When the key is missing, a new map is put into the config so that
		// later edits land in the config rather than in a detached map.
		attributes = (Map<String, Object>) config.get("attributes");
		if (attributes == null) {
			attributes = new HashMap<>();
			config.put("name", "full");
			config.put("attributes", attributes);
		}

		// attributes must be assigned before these loaders run, because each of them reads from
		// it; position is left to onGlobalLayout, since it needs measured sizes.
		loadTextConfig();
		loadBackgroundColor();
		loadCountdown(-1);

		return view;
	}

	@Override
	public void onDestroyView() {
		// Removes the listener added in onCreateView so layout callbacks stop once the view is
		// torn down.
		ViewTreeObserver viewTreeObserver = mContainerView.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.removeOnGlobalLayoutListener(this);
		}

		// Closes any open picker before the views it is anchored to go away.
		dismissDialog();

		super.onDestroyView();
	}

	/**
	 * Returning true on ACTION_DOWN consumes the touch and starts a drag on the container, using
	 * the builder's shadow and passing no clip data or local state; every other action returns
	 * false. ACTION_MASK strips the pointer index bits from the action.
	 */
	private boolean onCountdownTouch(MotionEvent event) throws Exception {
		final int action = event.getAction();

		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			dragOffset.set(event.getX(), event.getY());
			dragBuilder.setTouchOffset((int) dragOffset.x, (int) dragOffset.y);
			mContainerView.startDrag(null, dragBuilder, null, 0);
			return true;
		}

		return false;
	}

	/**
	 * For the length of the drag the real count is hidden, the shadow stands in for it, and the
	 * indicator shows the live percentages.
	 */
	private void handleDragEvent(final DragEvent event) {
		final int action = event.getAction();

		switch (action) {
			case DragEvent.ACTION_DRAG_STARTED:
				mCountdownView.setVisibility(View.INVISIBLE);
				mPositionIndicator.setVisibility(View.VISIBLE);
				break;

			// Both location and drop events recompute the position, so the value saved at the end
			// is the one from the last event that carried coordinates.
			case DragEvent.ACTION_DRAG_LOCATION:
				updatePositionFromDrag(event.getX(), event.getY());
				mPositionIndicator.setText(getContext().getString(R.string.position_fmt,
						position.x, position.y));
				break;
			case DragEvent.ACTION_DROP:
				updatePositionFromDrag(event.getX(), event.getY());
				mPositionIndicator.setText(getContext().getString(R.string.position_fmt,
						position.x, position.y));
				break;
			// ACTION_DRAG_ENDED reaches every listener that received STARTED, even when no drop
			// happened, so the last tracked position is saved and applied in either case.
			case DragEvent.ACTION_DRAG_ENDED:
				savePosition(position.x, position.y);
				setPositionPercent(position.x, position.y);
				mPositionIndicator.setVisibility(View.GONE);
				mCountdownView.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void onImageEditClick(Object view) throws Exception {
		pickImage();
	}

	private void onFontEditClick(Object view) throws Exception {
		showFontDialog();
	}

	private void onTextColorEditClick(Object view) throws Exception {
		showTextColorDialog();
	}

	private void onBackgroundEditClick(Object view) throws Exception {
		showBackgroundColorDialog();
	}

	/**
	 * Shows only an instruction dialog, because repositioning itself is done by dragging.
	 */
	private void onPositionEditClick(Object view) throws Exception {
		FragmentActivity activity = getActivity();
		AppDialogFragment.showSimpleInfoDialog(activity,
				mEditPositionView.getText(),
				activity.getString(R.string.reposition_instruction), null);
	}

	/**
	 * Measuring with AT_MOST bounds the count by the container but not by its current margins.
	 * setPositionPercent changes the layout params only when the margins differ, which ends the
	 * layout loop that setLayoutParams would otherwise cause by firing this callback again.
	 */
	@Override
	public void onGlobalLayout() {
		mContainerView.getLocationInWindow(locationInWindow);
		containerSize.setSize(mContainerView.getWidth(), mContainerView.getHeight());
		// The count is measured against the whole container rather than the room its current
		// margins leave, so a count grown by a new font is not taken at its squeezed size.
		mCountdownView.measure(
				View.MeasureSpec.makeMeasureSpec(containerSize.getWidth(), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(containerSize.getHeight(), View.MeasureSpec.AT_MOST));
		countdownSize.setSize(mCountdownView.getMeasuredWidth(), mCountdownView.getMeasuredHeight());

		availableSize.setSize(containerSize.getWidth() - countdownSize.getWidth(),
				containerSize.getHeight() - countdownSize.getHeight());
		// Reapplies the saved percent position against the freshly computed availableSize.
		loadPositionConfig();
	}

	/**
	 * Opens the image picker with the configured full-image size; the result comes back on the
	 * main thread and is tracked in the fragment's disposables.
	 */
	private void pickImage() {
		Activity activity = getActivity();
		Dimensions imageSize = config.getFullImageSize();
		addDisposables(RxActivityResult.on(this)
				.startIntent(SelectImageAssetActivity.createIntent(activity,
						imageSize))
				.observeOn(
						io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(result -> onImageResult(result)));

		// Called right after the picker is started so the picker slides up while this screen holds
		// still.
		activity.overridePendingTransition(R.anim.slide_up_enter, R.anim.hold);
	}

	private void onImageResult(Result result) throws Exception {
		// A cancelled or failed pick leaves the current image and colors unchanged.
		if (result.resultCode() != Activity.RESULT_OK) {
			return;
		}

		handleImageSelection(result);
	}

	private void handleImageSelection(
			Result<FullCountdownFragment> result)
			throws IOException {
		final Activity activity = getActivity();

		Countdown countdown = getCountdown();
		// Only a draft countdown can take a new image; any other countdown is logged and ignored.
		if (!(countdown instanceof EventDraft)) {
			timber.log.Timber.wtf("Expected temp countdown.  Got : %s", countdown);
			return;
		}

		EventDraft draft = (EventDraft) countdown;

		// The palette is loaded on the io scheduler and wrapped in Optional, because RxJava 2
		// streams cannot emit null when no swatch is found.
		Observable
				.fromCallable(() -> Optional.ofNullable(PaletteLoader.loadSwatch(activity, draft,
						result.data())))
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(value -> applyImage(result, draft, value),
						throwable -> timber.log.Timber.w(throwable,
								"Handle image selection error"));
	}

	/**
	 * Colors taken from the swatch are saved, not previewed, and a zero color is skipped so that
	 * the current color is kept. The image is loaded into the fragment instance the result was
	 * delivered to.
	 */
	private void applyImage(
			Result<FullCountdownFragment> result, EventDraft draft,
			Optional<PaletteLoader.Swatch> value)
			throws Exception {
		PaletteLoader.Swatch swatch = value.orElse(null);
		if (swatch != null) {
			int textColor = swatch.textColor;
			if (textColor != 0) {
				setTextColor(textColor, false);
			}

			int backgroundColor = swatch.color;
			if (backgroundColor != 0) {
				setBackgroundColor(backgroundColor, false);
			}
		}

		ImageLoader.loadEventImage(result.targetUI(), draft,
				result.targetUI().mImageView, R.drawable.bg_default);
	}

	/**
	 * The popup is 85% of the screen on each axis, capped at 280x420dp; on a screen 360dp wide,
	 * 306dp is capped to 280dp. The picker starts at the current text color.
	 */
	private void showTextColorDialog() {
		Context context = getContext();

		dismissDialog();
		mEditTextColorView.setSelected(true);

		MultiColorPickerView colorPickerView = new MultiColorPickerView(context);
		colorPickerView.setColor(textColor);
		colorPickerView.setListener(
				(dialog, color) -> onTextColorPicked(dialog, color));

		int maxWidth = DisplayUtils.dpToPx(context, 280);
		int maxHeight = DisplayUtils.dpToPx(context, 420);
		Dimensions screenSize = DisplayUtils.getScreenSize(context);
		int width = Math.min((int) (0.85f * screenSize.getWidth()), maxWidth);
		int height = Math.min((int) (0.85f * screenSize.getHeight()), maxHeight);

		AnchoredPopup popup = AnchoredPopup.create(context, colorPickerView,
				width, height);
		activeDialog = popup;
		popup.setOnDismissListener(() -> onTextColorDismissed());
		popup.show(mEditTextColorView);
	}

	/**
	 * Each pick is only a preview: the view and the field change, but the config does not.
	 */
	private void onTextColorPicked(ColorPicker dialog, int color) {
		setTextColor(color, true);
	}

	/**
	 * Closing the popup saves the value held in textColor, which is the last previewed color, or
	 * the original color if nothing was picked.
	 */
	private void onTextColorDismissed() {
		setTextColor(textColor, false);
		mEditTextColorView.setSelected(false);
		activeDialog = null;
	}

	/**
	 * Follows the same flow as the text color dialog, but works on the background color and its
	 * button.
	 */
	private void showBackgroundColorDialog() {
		Context context = getContext();

		dismissDialog();
		mEditBackgroundColorView.setSelected(true);

		MultiColorPickerView colorPickerView = new MultiColorPickerView(context);
		colorPickerView.setColor(backgroundColor);
		colorPickerView.setListener(
				(dialog, color) -> onBackgroundColorPicked(dialog, color));

		int maxWidth = DisplayUtils.dpToPx(context, 280);
		int maxHeight = DisplayUtils.dpToPx(context, 420);
		Dimensions screenSize = DisplayUtils.getScreenSize(context);
		int width = Math.min((int) (0.85f * screenSize.getWidth()), maxWidth);
		int height = Math.min((int) (0.85f * screenSize.getHeight()), maxHeight);

		AnchoredPopup popup = AnchoredPopup.create(context, colorPickerView,
				width, height);
		activeDialog = popup;
		popup.setOnDismissListener(() -> onBackgroundDismissed());
		popup.show(mEditBackgroundColorView);
	}

	/**
	 * Preview only; the color is saved when the popup is dismissed.
	 */
	private void onBackgroundColorPicked(ColorPicker dialog, int color) {
		setBackgroundColor(color, true);
	}

	/**
	 * Saves the last previewed background color, or the original color if none was picked, and
	 * clears the popup reference.
	 */
	private void onBackgroundDismissed() {
		setBackgroundColor(backgroundColor, false);
		mEditBackgroundColorView.setSelected(false);
		activeDialog = null;
	}

	private void deselectFontButton() {
		mEditFontView.setSelected(false);
	}

	/**
	 * This popup is wider but shorter than the color popups: 90% of the width and 75% of the
	 * height, with the same dp caps. A pick is saved at once, so dismissing the popup only clears
	 * the button's selected state.
	 */
	private void showFontDialog() {
		Context context = getContext();

		dismissDialog();
		mEditFontView.setSelected(true);

		FontPickerView fontPickerView = new FontPickerView(context);

		fontPickerView.setSelectedFont(font);
		fontPickerView.setListener((picker, value) -> onFontPicked(picker, value));

		int maxWidth = DisplayUtils.dpToPx(context, 280);
		int maxHeight = DisplayUtils.dpToPx(context, 420);
		Dimensions screenSize = DisplayUtils.getScreenSize(context);
		int width = Math.min((int) (0.9f * screenSize.getWidth()), maxWidth);
		int height = Math.min((int) (0.75f * screenSize.getHeight()), maxHeight);

		AnchoredPopup popup = AnchoredPopup.create(context, fontPickerView,
				width, height);
		activeDialog = popup;
		popup.setOnDismissListener(() -> deselectFontButton());
		popup.show(mEditFontView);
	}

	/**
	 * Saves the font, then closes the popup, which also fires its dismiss listener.
	 */
	private void onFontPicked(FontPickerView picker, Font value) {
		setFont(value);
		dismissDialog();
	}

	/**
	 * Clearing the field keeps a later call from dismissing the same popup twice.
	 */
	private void dismissDialog() {
		if (activeDialog != null) {
			activeDialog.dismiss();
			activeDialog = null;
		}
	}

	//region Config
	private void loadTextConfig() {
		// Reads the first "texts" entry; a missing list, an empty list or a missing entry all fall
		// back to the default font and the dark_text color.
		Context context = getContext();

		Font font = null;
		int color = 0;

		List<Map<String, Object>> items = CollectionUtils.orEmpty(
				(List<Map<String, Object>>) attributes.get("texts"));
		Map<String, Object> textConfig =
				CollectionUtils.isEmpty(items) ? null : items.get(0);
		if (textConfig != null) {
			// A name that does not resolve yields null, which is replaced by DEFAULT_FONT below.
			font = Font.fromFontName((String) textConfig.get("font_name"));

			String colorHex = (String) textConfig.get("color");

			// An empty hex string means dark_text; a parse error is logged and leaves color at 0.
			try {
				color = TextUtils.isEmpty(colorHex) ? ContextCompat
						.getColor(context, R.color.dark_text) : Color
						.parseColor(colorHex);
			} catch (Exception e) {
				timber.log.Timber.w(e, "Error parsing color: %s", colorHex);
			}
		}

		if (font == null) {
			font = DEFAULT_FONT;
		}
		// A stored color of 0 (transparent) is treated as unset, so the text can never be loaded
		// as fully transparent.
		if (color == 0) {
			color = ContextCompat.getColor(context, R.color.dark_text);
		}

		this.font = font;
		this.textColor = color;

		mCountdownView.setTypeface(font.loadTypeface(context));
		mCountdownView.setColor(color);
	}

	/**
	 * Unlike the text color, 0 is kept here, so a missing, empty or unparsable background color
	 * gives a transparent background.
	 */
	private void loadBackgroundColor() {
		Context context = getContext();

		int color = 0;

		List<Map<String, Object>> items = CollectionUtils.orEmpty(
				(List<Map<String, Object>>) attributes.get("backgrounds"));
		Map<String, Object> bgConfig =
				CollectionUtils.isEmpty(items) ? null : items.get(0);
		if (bgConfig != null) {
			String colorHex = (String) bgConfig.get("color");

			try {
				color = TextUtils.isEmpty(colorHex) ? 0 : Color
						.parseColor(colorHex);
			} catch (Exception e) {
				timber.log.Timber.w(e, "Error parsing color: %s", colorHex);
			}
		}

		this.backgroundColor = color;

		mCountdownView.setBackgroundColor(color);
	}

	/**
	 * Starts from 50% and 100%, the same defaults createDefaultConfig writes, and replaces them
	 * with the first "positions" entry when there is one.
	 */
	private void loadPositionConfig() {
		List<Map<String, Object>> items = CollectionUtils.orEmpty(
				(List<Map<String, Object>>) attributes.get("positions"));
		Map<String, Object> posConfig =
				CollectionUtils.isEmpty(items) ? null : items.get(0);

		Number xPercent = 50.0f;
		Number yPercent = 100.0f;

		if (posConfig != null) {
			// A value that is not a Number throws ClassCastException, which is caught and logged
			// along with the entry's contents.
			try {
				xPercent = (Number) posConfig.get("x_percent");
				yPercent = (Number) posConfig.get("y_percent");
			} catch (Exception e) {
				timber.log.Timber.w(e, "Error parsing position configuration: %s",
						Arrays.toString(posConfig.entrySet().toArray()));
			}
		}

		setPositionPercent(xPercent.floatValue(), yPercent.floatValue());
	}

	/**
	 * With temporary set, only the field and the view change. Otherwise the list is copied into a
	 * mutable list, its first entry is updated or a new one is created, and the list is put back
	 * under "backgrounds".
	 */
	private void setBackgroundColor(int color, boolean temporary) {
		if (!temporary) {
			Map<String, Object> backgroundConfig;

			List<Map<String, Object>> items = CollectionUtils.mutableCopy(
					(List<Map<String, Object>>) attributes.get("backgrounds"));
			if (CollectionUtils.isEmpty(items)) {
				backgroundConfig = new HashMap<>(2);
				items.add(backgroundConfig);
			} else {
				backgroundConfig = items.get(0);
			}
			backgroundConfig.put("tag", "count");
			backgroundConfig.put("color", ColorUtils.toHexString(color));

			attributes.put("backgrounds", items);
		}

		this.backgroundColor = color;

		mCountdownView.setBackgroundColor(color);
	}

	/**
	 * Follows the same pattern as setBackgroundColor, but writes the color into the first "texts"
	 * entry, next to the font name it may already hold.
	 */
	private void setTextColor(int color, boolean temporary) {
		if (!temporary) {
			Map<String, Object> textConfig;

			List<Map<String, Object>> items = CollectionUtils.mutableCopy(
					(List<Map<String, Object>>) attributes.get("texts"));
			if (CollectionUtils.isEmpty(items)) {
				textConfig = new HashMap<>(2);
				items.add(textConfig);
			} else {
				textConfig = items.get(0);
			}
			textConfig.put("tag", "numbers");
			textConfig.put("color", ColorUtils.toHexString(color));

			attributes.put("texts", items);
		}

		this.textColor = color;

		mCountdownView.setColor(color);
	}

	/**
	 * The font is always saved, never previewed. The typeface is then reloaded, and the next
	 * layout pass measures the count at its new size.
	 */
	private void setFont(Font font) {
		if (font == null) {
			font = DEFAULT_FONT;
		}

		Map<String, Object> textConfig;

		List<Map<String, Object>> items = CollectionUtils.mutableCopy(
				(List<Map<String, Object>>) attributes.get("texts"));
		if (CollectionUtils.isEmpty(items)) {
			textConfig = new HashMap<>(2);
			items.add(textConfig);
		} else {
			textConfig = items.get(0);
		}
		textConfig.put("tag", "numbers");
		textConfig.put("font_name", font.fontName);
		attributes.put("texts", items);

		this.font = font;

		Typeface typeface = font.loadTypeface(getContext());
		mCountdownView.setTypeface(typeface);
	}

	/**
	 * Stores the clamped but unrounded percentages; setPositionPercent rounds them only when it
	 * turns them into margins.
	 */
	private void savePosition(float xPercent, float yPercent) {
		Map<String, Object> positionConfig;

		List<Map<String, Object>> items = CollectionUtils.mutableCopy(
				(List<Map<String, Object>>) attributes.get("positions"));
		if (CollectionUtils.isEmpty(items)) {
			positionConfig = new HashMap<>(3);
			items.add(positionConfig);
		} else {
			positionConfig = items.get(0);
		}
		positionConfig.put("tag", "count");
		positionConfig.put("x_percent", Math.min(100.f, Math.max(0.0f, xPercent)));
		positionConfig.put("y_percent", Math.min(100.f, Math.max(0.0f, yPercent)));
		attributes.put("positions", items);
	}

	/**
	 * Percentages are clamped and rounded to whole numbers, then scaled to margins. With an
	 * available size of 480x1620, 33.4% becomes 33% and a left margin of 158, and 100% gives a top
	 * margin of 1620, which puts the count flush with the bottom.
	 */
	private void setPositionPercent(float xPercent, float yPercent) {
		xPercent = Math.round(Math.min(100.f, Math.max(0.0f, xPercent)));
		yPercent = Math.round(Math.min(100.f, Math.max(0.0f, yPercent)));

		int xValue = Math.round(availableSize.getWidth() * xPercent / 100.f);
		int yValue =
				Math.round(availableSize.getHeight() * yPercent / 100.f);
		FrameLayout.LayoutParams layoutParams =
				(FrameLayout.LayoutParams) mCountdownView.getLayoutParams();
		// Margins are set only when the count's params are a FrameLayout.LayoutParams that is
		// present.
		if (layoutParams != null) {
			if (layoutParams.leftMargin != xValue || layoutParams.topMargin != yValue) {
				layoutParams.leftMargin = xValue;
				layoutParams.topMargin = yValue;
				mCountdownView.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Turns a drag point into clamped percentages of availableSize. For example, with x at 500, a
	 * grab offset of 100 and an available width of 480, the result is 83.3%.
	 */
	private void updatePositionFromDrag(float touchX, float touchY) {
		float xPercent, yPercent, x, y;

		int width, height;
		width = availableSize.getWidth();
		height = availableSize.getHeight();

		// Drag coordinates are already relative to the container that receives the drag events.
		x = touchX;
		y = touchY;

		xPercent = 50.f;
		yPercent = 100.f;
		// When there is no room on an axis, the division is skipped and that axis keeps its
		// default of 50% or 100%.
		if (width > 0) {
			xPercent = (x - dragOffset.x) / width * 100.f;
		}
		if (height > 0) {
			yPercent = (y - dragOffset.y) / height * 100.f;
		}

		// A drag that goes past an edge pins the position to 0% or 100% on that axis.
		xPercent = Math.min(100.f, Math.max(0.0f, xPercent));
		yPercent = Math.min(100.f, Math.max(0.0f, yPercent));

		position.set(xPercent, yPercent);
	}
	//endregion

	private static class PositionShadowBuilder extends View.DragShadowBuilder {

		/**
		 * Point where the finger grabbed the count, set on each ACTION_DOWN before the drag
		 * starts.
		 */
		private final Point touchOffset = new Point();

		public PositionShadowBuilder(View shadowView) {
			super(shadowView);
		}

		public void setTouchOffset(int touchX, int touchY) {
			touchOffset.set(touchX, touchY);
		}

		/**
		 * Gives the shadow the same size as the count and puts the touch point at the grab offset
		 * rather than at the center, so the shadow stays under the finger at the spot where it was
		 * grabbed.
		 */
		@Override
		public void onProvideShadowMetrics(Point shadowSize, Point touchPoint) {
			View view = getView();

			if (view != null) {
				shadowSize.set(view.getWidth(), view.getHeight());
				touchPoint.set(touchOffset.x, touchOffset.y);
			}
		}
	}
}
