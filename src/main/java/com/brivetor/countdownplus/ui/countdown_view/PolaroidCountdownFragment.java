/*
 * Shows a countdown as an event image above one styled text line, and in editable mode adds a
 * toolbar for changing the image, the numbers font, the labels font and the text color. Styling
 * lives in the countdown map's "attributes" entry as a "texts" list of maps, each tagged "numbers"
 * or "labels" and carrying "font_name" and "color". restoreStyle reads that list into the
 * numbersFont, labelsFont and textColor fields. The setters write changes back to the list and
 * update the same fields. Each onTimesChanged call rebuilds the count text and asks two span
 * suppliers for typeface spans, which read the current font fields. onCreate must run before
 * onCreateView, because it creates the builders and suppliers the later steps use.
 */
package com.brivetor.countdownplus.ui.countdown_view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.config.ConfigManager;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.CountTimeValue;
import com.brivetor.countdownplus.types.Font;
import com.brivetor.countdownplus.ui.shared.dialogs.AnchoredPopup;
import com.brivetor.countdownplus.ui.shared.pickers.FontPickerView;
import com.brivetor.countdownplus.ui.shared.pickers.color.ColorPicker;
import com.brivetor.countdownplus.ui.shared.pickers.color.MultiColorPickerView;
import com.brivetor.countdownplus.ui.shared.pickers.image.SelectImageAssetActivity;
import com.brivetor.countdownplus.ui.shared.pickers.image.palette.PaletteLoader;
import com.brivetor.countdownplus.views.AutoResizeTextView;
import com.brivetor.lib.types.Dimensions;
import com.brivetor.lib.utils.CollectionUtils;
import com.brivetor.lib.utils.ColorUtils;
import com.brivetor.lib.utils.DisplayUtils;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import lib.functional.Producer;
import app.countdown.DataStore;
import e.c.a.i.events.draft.EventDraft;
import app.di.AppComponent;
import app.di.components.CountdownViewInjector;
import app.di.modules.screens.events.EventsModule;
import app.countdown.util.HtmlUtils;
import app.countdown.util.ImageLoader;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

public class PolaroidCountdownFragment extends BaseCountdownFragment {

  /**
   * Fallback fonts, used when a setter gets null or the stored "font_name" gives no Font;
   * createDefaultConfig writes the same two fonts.
   */
  private static final Font DEFAULT_NUMBER_FONT = Font.ALLER_BOLD;
  private static final Font DEFAULT_LABEL_FONT = Font.ALLER_LIGHT;

  @BindView(R.id.image)
  ImageView mImageView;

  @BindView(R.id.count)
  AutoResizeTextView mCountView;

  @BindView(R.id.toolbar)
  View mToolbar;

  @BindView(R.id.edit_image)
  AutoResizeTextView mEditImageView;

  @BindView(R.id.edit_numbers_font)
  AutoResizeTextView mEditNumbersFontView;

  @BindView(R.id.edit_labels_font)
  AutoResizeTextView mEditLabelsFontView;

  @BindView(R.id.edit_text_color)
  AutoResizeTextView mEditTextColorView;

  @Inject
  EventBus eventBus;

  @Inject
  DataStore dataStore;

  @Inject
  ConfigManager configManager;

  /**
   * The one popup this fragment tracks; each show method dismisses the previous one before
   * assigning a new popup here.
   */
  private AnchoredPopup popup;
  /**
   * The map object stored under "attributes" in the countdown map, so every put into it, such as a
   * new "texts" list, changes that countdown map as well.
   */
  private Map<String, Object> attributes;
  private Resources resources;
  /**
   * Both builders are created once in onCreate and reused on every tick; countBuilder is emptied
   * with setLength(0) before each rebuild.
   */
  private StringBuilder countBuilder;
  private SpannableStringBuilder spannableBuilder;
  /**
   * Each supplier calls a typeface method when invoked, so spans built after a font change use the
   * new font without the suppliers being replaced.
   */
  private Producer<HtmlUtils.SpanStyle> numbersSpanSupplier;
  private Producer<HtmlUtils.SpanStyle> labelsSpanSupplier;
  /**
   * Last applied or previewed color; the color popup's dismiss listener saves this value into the
   * attributes.
   */
  private int textColor;
  private Font labelsFont;
  private Font numbersFont;

  /**
   * A null id leaves "countdown_id" out of the arguments entirely, rather than storing a
   * placeholder value.
   */
  public static PolaroidCountdownFragment newInstance(Long countdownId) {
    final PolaroidCountdownFragment fragment = new PolaroidCountdownFragment();
    final Bundle args = new Bundle(1);
    if (countdownId != null) {
      args.putLong("countdown_id", countdownId);
    }
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void injectDependencies(AppComponent appComponent) {
    CountdownViewInjector.Builder builder = CountdownViewInjector.builder();
    builder.setApplicationComponent(appComponent);
    builder.setModule(new EventsModule(getActivity()));
    builder.build().injectPolaroidCountdownFragment(this);
  }

  @Override
  protected void bindEvents(CompositeDisposable disposables) {
    disposables.addAll(
        com.jakewharton.rxbinding2.view.RxView.clicks(mEditImageView)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onImageEditClick),
        com.jakewharton.rxbinding2.view.RxView.clicks(mEditNumbersFontView)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onNumbersFontClick),
        com.jakewharton.rxbinding2.view.RxView.clicks(mEditLabelsFontView)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onLabelsFontClick),
        com.jakewharton.rxbinding2.view.RxView.clicks(mEditTextColorView)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onTextColorClick));
  }

  @Override
  protected Map<String, Object> createDefaultConfig() {
    final Context context = getContext();

    final Map<String, Object> labels = new HashMap<>(3);
    final Map<String, Object> numbers = new HashMap<>(3);
    int color = ContextCompat.getColor(context, R.color.dark_text);
    String colorString = ColorUtils.toHexString(color);

    labels.put("tag", "labels");
    labels.put("font_name", Font.ALLER_LIGHT.fontName);
    labels.put("color", colorString);

    numbers.put("tag", "numbers");
    numbers.put("font_name", Font.ALLER_BOLD.fontName);
    numbers.put("color", colorString);

    Map<String, Object> attributes = new HashMap<>(1);
    attributes.put("texts", Arrays.asList(numbers, labels));

    Map<String, Object> countdown = new HashMap<>(2);
    countdown.put("name", "polaroid");
    countdown.put("attributes", attributes);

    return countdown;
  }

  @Override
  protected void onTimesChanged(
      List<Integer> countValues,
      List<CountTimeValue> countTimes,
      boolean update) {

    // Entry i of countValues goes with entry i of countTimes; both lists are read up to
    // countValues.size().
    countBuilder.setLength(0);
    final int size = countValues.size();

    // The first label is appended with no leading space, and every later one gets a single space
    // before it. With two entries the text is label0 + " " + label1.
    countBuilder.append(countTimes.get(0)
        .getPluralLabel(resources, countValues.get(0)));

    for (int i = 1; i < size; i++) {
      countBuilder.append(" ")
          .append(countTimes.get(i)
              .getPluralLabel(resources, countValues.get(i)));
    }

    // The joined plain text, the two span suppliers and the reused spannable builder go to
    // applyBoldSpans, and its result becomes the displayed text.
    mCountView.setText(HtmlUtils.applyBoldSpans(
        countBuilder.toString(),
        numbersSpanSupplier,
        labelsSpanSupplier,
        spannableBuilder));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    resources = getResources();
    countBuilder = new StringBuilder(64);
    spannableBuilder = new SpannableStringBuilder();
    final Context context = getContext();
    // The context is captured once here, and the lambdas use it for every later typeface load.
    numbersSpanSupplier = () -> numbersTypefaceSpan(context);
    labelsSpanSupplier = () -> labelsTypefaceSpan(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {

    final View rootView = inflater.inflate(R.layout.widget_fragment_polaroid,
        container, false);

    // The fields must be bound before any of the view work below.
    ButterKnife.bind(this, rootView);

    // Without injected dependencies the bare layout is returned, with no image, style or countdown
    // loaded.
    if (!isInjected(eventBus)) {
      return rootView;
    }

    ImageLoader.loadEventImage(this, getCountdown(), mImageView, R.drawable.bg_default);

    final Context context = getContext();
    if (isEditable()) {
      mToolbar.setVisibility(View.VISIBLE);
      int iconColor = ContextCompat.getColor(context, R.color.grey_control);

      IconDrawable imageIcon = new IconDrawable(context, IoniconsIcons.ion_camera)
          .color(iconColor)
          .sizeDp(28);

      IconDrawable fontIcon = new IconDrawable(context, FontAwesomeIcons.fa_font)
          .color(iconColor)
          .sizeDp(28);

      IconDrawable textColorIcon = new IconDrawable(context, IoniconsIcons.ion_android_color_palette)
          .color(iconColor)
          .sizeDp(28);

      mEditImageView.setCompoundDrawablesWithIntrinsicBounds(null, imageIcon, null, null);
      mEditNumbersFontView.setCompoundDrawablesWithIntrinsicBounds(null, fontIcon, null, null);
      mEditLabelsFontView.setCompoundDrawablesWithIntrinsicBounds(null, fontIcon, null, null);
      mEditTextColorView.setCompoundDrawablesWithIntrinsicBounds(null, textColorIcon, null, null);

      // All four toolbar labels share the same 8dp minimum, so auto-resizing cannot shrink any of
      // them below it.
      float minTextSize = DisplayUtils.dpToPx(context, 8.0F);
      mEditImageView.setMinTextSize(minTextSize);
      mEditNumbersFontView.setMinTextSize(minTextSize);
      mEditLabelsFontView.setMinTextSize(minTextSize);
      mEditTextColorView.setMinTextSize(minTextSize);
    } else {
      mToolbar.setVisibility(View.GONE);
    }

    final Map<String, Object> countdownMap = getCountdownMap();
    attributes = (Map<String, Object>) countdownMap.get("attributes");
    // A countdown saved without an "attributes" entry gets an empty map. That map is written back
    // along with the "polaroid" name, so later style edits have a place to be stored.
    if (attributes == null) {
      // Countdown saved without attribute data
      attributes = new HashMap<>();
      countdownMap.put("name", "polaroid");
      countdownMap.put("attributes", attributes);
    }

    // restoreStyle runs first so that numbersFont, labelsFont and textColor are set before the
    // countdown is loaded; the span suppliers dereference those font fields.
    restoreStyle();
    loadCountdown(-1L);

    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Closes any open picker before the view hierarchy is torn down.
    dismissPopup();
    super.onDestroyView();
  }

  /**
   * Results other than RESULT_OK, such as a cancelled picker, are ignored.
   */
  private void onImagePicked(Result<PolaroidCountdownFragment> result) throws IOException {
    if (result.resultCode() != Activity.RESULT_OK) {
      return;
    }

    handleImageResult(result);
  }

  /**
   * Works only when the current countdown is an EventDraft; any other countdown is logged and the
   * result is dropped. The swatch is loaded on an io thread and wrapped in an Optional, because an
   * RxJava 2 callable may not emit null. The image is then reloaded on the main thread, and errors
   * are only logged.
   */
  private void handleImageResult(Result<PolaroidCountdownFragment> result) throws IOException {
    final Activity activity = getActivity();
    final Countdown temp = getCountdown();
    if (!(temp instanceof EventDraft)) {
      timber.log.Timber.wtf("Expected temp countdown.  Got : %s", temp);
      return;
    }

    final EventDraft draft = (EventDraft) temp;
    // Process the picked image off the main thread, then reload it into the view
    Observable.fromCallable(() ->
        com.annimon.stream.Optional.ofNullable(
            PaletteLoader.loadSwatch(activity, draft, result.data())))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            swatch -> {
              // Uses result.targetUI() and its mImageView rather than this fragment's fields, so
              // the reload goes to the fragment instance that receives the result.
              ImageLoader.loadEventImage(
                  result.targetUI(),
                  draft,
                  result.targetUI().mImageView,
                  R.drawable.bg_default);
            },
            t -> timber.log.Timber.w(t, "Handle image selection error"));
  }

  private void onImageEditClick(Object ignore) throws Exception {
    pickImage();
  }

  private void onNumbersFontClick(Object ignore) throws Exception {
    showNumbersFontPicker();
  }

  private void onLabelsFontClick(Object ignore) throws Exception {
    showLabelsFontPicker();
  }

  private void onTextColorClick(Object ignore) throws Exception {
    showTextColorPicker();
  }

  /**
   * Closes any open popup, marks the labels button as selected, and opens a font picker anchored
   * to it with the current labels font preselected.
   */
  private void showLabelsFontPicker() {
    final Context context = getContext();

    dismissPopup();
    mEditLabelsFontView.setSelected(true);

    FontPickerView view = new FontPickerView(context);
    view.setSelectedFont(labelsFont);
    view.setListener(this::onLabelsFontSelected);

    final int maxWidth = DisplayUtils.dpToPx(context, 280.0F);
    final int maxHeight = DisplayUtils.dpToPx(context, 420.0F);
    final Dimensions screen = DisplayUtils.getScreenSize(context);
    // The popup is 90% of the screen width and 75% of its height, each capped by the dp limit. On
    // a 1080x1920 screen, with caps of 840 and 1260 pixels, 0.90 × 1080 = 972 gives a width of
    // 840, and 0.75 × 1920 = 1440 gives a height of 1260.
    final int w = Math.min((int) (0.90F * screen.getWidth()), maxWidth);
    final int h = Math.min((int) (0.75F * screen.getHeight()), maxHeight);

    popup = AnchoredPopup.create(context, view, w, h);
    // Dismissal clears the button's selected state however the popup closes.
    popup.setOnDismissListener(this::onLabelsPopupDismissed);
    popup.show(mEditLabelsFontView);
  }

  /**
   * Same flow as the labels picker, but it targets the numbers button, numbersFont and the numbers
   * setter.
   */
  private void showNumbersFontPicker() {
    final Context context = getContext();

    dismissPopup();
    mEditNumbersFontView.setSelected(true);

    FontPickerView view = new FontPickerView(context);
    view.setSelectedFont(numbersFont);
    view.setListener(this::onNumbersFontSelected);

    final int maxWidth = DisplayUtils.dpToPx(context, 280.0F);
    final int maxHeight = DisplayUtils.dpToPx(context, 420.0F);
    final Dimensions screen = DisplayUtils.getScreenSize(context);
    final int w = Math.min((int) (0.90F * screen.getWidth()), maxWidth);
    final int h = Math.min((int) (0.75F * screen.getHeight()), maxHeight);

    popup = AnchoredPopup.create(context, view, w, h);
    popup.setOnDismissListener(this::onNumbersPopupDismissed);
    popup.show(mEditNumbersFontView);
  }

  /**
   * Picking a font applies it right away and then closes the popup.
   */
  private void onLabelsFontSelected(FontPickerView pickerView, Font font) {
    setLabelsFont(font);
    dismissPopup();
  }

  private void onNumbersFontSelected(FontPickerView pickerView, Font font) {
    setNumbersFont(font);
    dismissPopup();
  }

  private void onLabelsPopupDismissed() {
    mEditLabelsFontView.setSelected(false);
  }

  private void onNumbersPopupDismissed() {
    mEditNumbersFontView.setSelected(false);
  }

  /**
   * The color popup uses 85% of both screen dimensions, still capped at the same 280dp by 420dp
   * limits as the font pickers.
   */
  private void showTextColorPicker() {
    final Context context = getContext();

    dismissPopup();
    mEditTextColorView.setSelected(true);

    MultiColorPickerView view = new MultiColorPickerView(context);
    view.setColor(textColor);
    view.setListener(this::onTextColorPicked);

    final int maxWidth = DisplayUtils.dpToPx(context, 280.0F);
    final int maxHeight = DisplayUtils.dpToPx(context, 420.0F);
    final Dimensions screen = DisplayUtils.getScreenSize(context);
    final int w = Math.min((int) (0.85F * screen.getWidth()), maxWidth);
    final int h = Math.min((int) (0.85F * screen.getHeight()), maxHeight);

    popup = AnchoredPopup.create(context, view, w, h);
    popup.setOnDismissListener(this::onTextColorPopupDismissed);
    popup.show(mEditTextColorView);
  }

  /**
   * Each pick is only a preview: it updates textColor and the count view, and leaves the
   * attributes unchanged.
   */
  private void onTextColorPicked(ColorPicker picker, int color) {
    setTextColor(color, true);
  }

  /**
   * Closing the popup saves the last previewed color to the attributes by calling the setter with
   * commit false, so the color shown at that point is what gets stored.
   */
  private void onTextColorPopupDismissed() {
    setTextColor(this.textColor, false);
    mEditTextColorView.setSelected(false);
    popup = null;
  }

  /**
   * Safe to call when nothing is open; the null check makes repeated calls do nothing.
   */
  private void dismissPopup() {
    if (popup != null) {
      popup.dismiss();
      popup = null;
    }
  }

  /**
   * Works on a copy of the "texts" list and updates the "labels" entry in place, adding one if
   * none exists, then stores the copy under "texts". For example, [numbers, labels] keeps both
   * entries, and only the labels entry's "font_name" changes.
   */
  private void setLabelsFont(Font font) {
    font = font != null ? font : DEFAULT_LABEL_FONT;

    List<Map<String, Object>> texts = CollectionUtils.copyList((List<Map<String, Object>>) attributes.get("texts"));
    Map<String, Object> data = null;

    for (Map<String, Object> next : texts) {
      String tag = (String) next.get("tag");
      // The break only leaves the switch and the loop keeps going, so if several entries are
      // tagged "labels", the last one is the one updated.
      switch (tag) {
        case "labels":
          data = next;
          break;
      }
    }

    if (data == null) {
      data = new HashMap<>(2);
      texts.add(data);
    }

    data.put("tag", "labels");
    data.put("font_name", font.fontName);
    attributes.put("texts", texts);

    labelsFont = font;
  }

  /**
   * Mirrors setLabelsFont for the "numbers" entry, falling back to the default numbers font on
   * null.
   */
  private void setNumbersFont(Font font) {
    font = font != null ? font : DEFAULT_NUMBER_FONT;

    List<Map<String, Object>> texts = CollectionUtils.copyList((List<Map<String, Object>>) attributes.get("texts"));
    Map<String, Object> data = null;

    for (Map<String, Object> next : texts) {
      String tag = (String) next.get("tag");
      switch (tag) {
        case "numbers":
          data = next;
          break;
      }
    }

    if (data == null) {
      data = new HashMap<>(2);
      texts.add(data);
    }

    data.put("tag", "numbers");
    data.put("font_name", font.fontName);
    attributes.put("texts", texts);

    numbersFont = font;
  }

  /**
   * Opens the image picker sized by the config's full image size. The result is handled on the
   * main thread, and the subscription is added to the fragment's disposables.
   */
  private void pickImage() {
      final Activity activity = getActivity();
      final Dimensions imageSize = configManager.getFullImageSize();
      addDisposables(
          RxActivityResult.on(this)
              .startIntent(SelectImageAssetActivity.createIntent(activity, imageSize))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(result -> onImagePicked(result)));

    // Runs after the intent has been started, so the slide-up animation applies to the picker that
    // was just launched.
    activity.overridePendingTransition(R.anim.slide_up_enter, R.anim.hold);
  }

  // When commit is true the color is only previewed; otherwise it is also written to the attributes
  private void setTextColor(int color, boolean commit) {
    if (!commit) {
      List<Map<String, Object>> texts = CollectionUtils.copyList((List<Map<String, Object>>) attributes.get("texts"));
      Map<String, Object> numbers = null;
      Map<String, Object> labels = null;

      // Each continue moves to the next entry, so the last entry with each tag wins; a missing
      // entry of either kind is created below.
      for (Map<String, Object> next : texts) {
        String tag = (String) next.get("tag");
        switch (tag) {
          case "numbers":
            numbers = next;
            continue;

          case "labels":
            labels = next;
            continue;
        }
      }

      if (numbers == null) {
        numbers = new HashMap<>(2);
        texts.add(numbers);
      }

      if (labels == null) {
        labels = new HashMap<>(2);
        texts.add(labels);
      }

      // Both entries get the same hex string, because this screen uses one color for numbers and
      // labels alike.
      final String colorString = ColorUtils.toHexString(color);
      numbers.put("tag", "numbers");
      numbers.put("color", colorString);
      labels.put("tag", "labels");
      labels.put("color", colorString);
      attributes.put("texts", texts);
    }

    textColor = color;
    mCountView.setTextColor(color);
  }

  /**
   * The color is taken from the numbers entry first, and the labels entry is read only when that
   * yields 0. An empty color string maps to dark_text, while a parse failure is logged and leaves
   * 0. Any color still 0 at the end becomes dark_text, so a parsed value of 0 counts as unset. For
   * example, a numbers color of "" already gives dark_text, and the labels color is then never
   * read.
   */
  private void restoreStyle() {
    final Context context = getContext();

    Map<String, Object> numbersData = null;
    Map<String, Object> labelsData = null;

    for (Map<String, Object> next : CollectionUtils.safeList((List<Map<String, Object>>) attributes.get("texts"))) {
      String tag = (String) next.get("tag");
      switch (tag) {
        case "numbers":
          numbersData = next;
          continue;
        case "labels":
          labelsData = next;
          continue;
      }
    }

    Font numbersFont = null;
    Font labelsFont = null;
    int textColor = 0;

    if (numbersData != null) {
      // A font name that gives no Font leaves numbersFont null, and the default is applied further
      // down.
      numbersFont = Font.fromFontName((String) numbersData.get("font_name"));

      String colorString = (String) numbersData.get("color");
      try {
        textColor = TextUtils.isEmpty(colorString) ?
            ContextCompat.getColor(context, R.color.dark_text) :
            Color.parseColor(colorString);
      } catch (Exception e) {
        timber.log.Timber.w(e, "Error parsing color: %s", colorString);
      }
    }

    if (labelsData != null) {
      labelsFont = Font.fromFontName((String) labelsData.get("font_name"));

      if (textColor == 0) {
        // There is no color style with the numbers element, so grab it from the labels element
        String colorString = (String) labelsData.get("color");
        try {
          textColor = TextUtils.isEmpty(colorString) ?
              ContextCompat.getColor(context, R.color.dark_text) :
              Color.parseColor(colorString);
        } catch (Exception e) {
          timber.log.Timber.w(e, "Error parsing color: %s", colorString);
        }
      }
    }

    numbersFont = numbersFont != null ? numbersFont : DEFAULT_NUMBER_FONT;
    this.numbersFont = numbersFont;

    labelsFont = labelsFont != null ? labelsFont : DEFAULT_LABEL_FONT;
    this.labelsFont = labelsFont;

    // Reached with 0 when neither entry exists, when both colors failed to parse, or when a color
    // parsed to 0.
    textColor = textColor != 0 ?
        textColor : ContextCompat.getColor(getContext(), R.color.dark_text);

    this.textColor = textColor;
    mCountView.setTextColor(textColor);
  }

  /**
   * Creates a new span on every call from the current numbersFont, which restoreStyle guarantees
   * is non-null.
   */
  private HtmlUtils.SpanStyle numbersTypefaceSpan(Context context) {
    return HtmlUtils.SpanStyle.of(
        new CalligraphyTypefaceSpan(numbersFont.loadTypeface(context)));
  }

  private HtmlUtils.SpanStyle labelsTypefaceSpan(Context context) {
    return HtmlUtils.SpanStyle.of(
        new CalligraphyTypefaceSpan(labelsFont.loadTypeface(context)));
  }
}
