/*
 * Base for dialog-styled activities that show an image, a title, a description and a column of
 * rounded buttons built from ButtonSpec entries. onCreate looks up the views and resolves the tint
 * color once, so the setters and createButtons work only after it. Each button click runs its
 * action, logs any exception it throws, and then finishes the activity if the subclass reports it
 * as finishable.
 */
package ui.base;

import timber.log.Timber;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.lib.utils.ArrayUtils;
import com.brivetor.lib.utils.DrawableUtils;

import io.github.inflationx.calligraphy3.CalligraphyUtils;
import io.github.inflationx.calligraphy3.TypefaceUtils;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ActionDialogActivity extends BaseDialogActivity {

  protected ImageView imageView;
  protected TextView titleView;
  protected TextView descriptionView;
  protected LinearLayout controlsGroup;
  /**
   * Resolved once in onCreate from getTintColorRes and used as the background color of every
   * button createButtons builds.
   */
  private int tintColor;

  /**
   * Subclasses override this to change the button color; it is read only in onCreate, so later
   * changes do not recolor buttons.
   */
  protected int getTintColorRes() {
    return R.color.tint;
  }

  /**
   * Consulted after every button click, whether the action succeeded or failed, to decide if the
   * activity closes.
   */
  protected abstract boolean isFinishable();

  protected void setTitleRes(@StringRes int titleRes) {
    titleView.setText(titleRes);
  }

  protected void setDescription(CharSequence description) {
    descriptionView.setText(description);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.imageView = (ImageView) findViewById(R.id.image);
    this.titleView = (TextView) findViewById(R.id.title);
    this.descriptionView = (TextView) findViewById(R.id.description);
    this.controlsGroup = (LinearLayout) findViewById(R.id.dialog_controls_group);
    this.tintColor = ContextCompat.getColor(this, getTintColorRes());
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_leaderboard_image;
  }


  /**
   * The finally block makes finishing independent of the action: a null, failing or successful
   * action all lead to finish when isFinishable is true, and the isFinishing check skips a second
   * finish after quick repeated clicks.
   */
  private void runAction(@Nullable Action action, View clickedView) {
    try {
      if (action != null) {
        try {
          action.run();
        } catch (Exception e) {
          Timber.w(e, "Error occurred while executing dialog action");
        }
      }
    } finally {
      if (isFinishable() && !isFinishing()) {
        finish();
      }
    }
  }

  protected List<View> createButtons(ButtonSpec... buttonSpecs) {
    // With no specs the buttons already in controlsGroup are left in place and an empty list is
    // returned.
    if (ArrayUtils.isEmpty(buttonSpecs)) {
      return Collections.emptyList();
    }
    List<View> views = new ArrayList<>(buttonSpecs.length);
    // Old buttons are removed so a repeated call replaces the row instead of appending to it.
    controlsGroup.removeAllViews();
    Resources resources = getResources();
    // getDimension is truncated by the cast while the other sizes come rounded from
    // getDimensionPixelSize, so a height of 47.7px becomes 47.
    final int height = (int) resources.getDimension(R.dimen.dialog_button_height);
    final int margin = resources.getDimensionPixelSize(R.dimen.vertical_spacing_s);
    final int cornerRadius = resources.getDimensionPixelSize(R.dimen.dialog_button_corner_radius);
    final float textSize = resources.getDimension(R.dimen.text_size_m);

    // Loaded once and shared by all buttons of this call.
    final Typeface buttonTypeface = TypefaceUtils.load(getAssets(), getString(R.string.emphasized_font));
    for (ButtonSpec buttonSpec : buttonSpecs) {
      final TextView button = new TextView(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          height
      );
      params.setMargins(0, margin, 0, margin);
      params.gravity = 1;
      button.setLayoutParams(params);
      button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      button.setGravity(Gravity.CENTER);

      CalligraphyUtils.applyFontToTextView(button, buttonTypeface);
      int textRes = buttonSpec.getTextRes();
      CharSequence text = buttonSpec.getText();
      if (text == null) {
        text = getText(textRes);
      }
      button.setText(text);
      button.setTextColor(Color.WHITE);
      button.setBackground(DrawableUtils.createRoundedDrawable(this, cornerRadius, tintColor));
      Action action = buttonSpec.getAction();
      // Each listener captures its own spec's action; the clicked view is passed along to
      // runAction.
      button.setOnClickListener(v -> runAction(action, v));
      controlsGroup.addView(button);

      views.add(button);
    }
    controlsGroup.requestLayout();
    return views;
  }


  /**
   * Describes one button; the public constructor leaves text null, so the label is always read
   * from textRes.
   */
  public static class ButtonSpec {

    private int textRes;

    /**
     * Optional text to be supplied. It will be used if not null
     */
    private CharSequence text;
    private Action action = null;

    public ButtonSpec(final int textRes, final Action action) {
      this.text = null;
      this.textRes = textRes;
      this.action = action;
    }

    Action getAction() {
      return action;
    }

    CharSequence getText() {
      return text;
    }

    int getTextRes() {
      return textRes;
    }
  }
}
