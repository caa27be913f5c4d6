/*
 * Base for dialog activities built around a rounded image, a title, a description and a column of
 * generated buttons. onCreate binds those views and resolves the tint colour. addButtons then
 * turns ButtonSpec entries into styled TextViews whose clicks run the spec's Action through
 * runAction, which may close the dialog afterwards. addButtons relies on onCreate having run
 * first, since it uses controlsGroup and tintColor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.lib.utils.ArrayUtils;
import com.brivetor.lib.utils.DrawableUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import io.github.inflationx.calligraphy3.CalligraphyUtils;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class MessageDialogActivity extends BaseDialogActivity {

	protected RoundedImageView image;
	protected TextView title;
	protected TextView description;
	protected LinearLayout controlsGroup;

	/**
	 * Resolved once in onCreate from getTintColorRes and used as the background colour of every
	 * generated button.
	 */
	@ColorInt
	private int tintColor;

	/**
	 * When true, any button click finishes the activity after its action, whether the action
	 * succeeded, failed or was null.
	 */
	protected abstract boolean isDismissible();


	private void runAction(final io.reactivex.functions.Action action, final View view) {
		try {
			if (action != null) action.run();
		} catch (Exception e) {
			Timber.w(e, "Error occurred while executing dialog action");
		} finally {
			// The isFinishing check avoids a second finish call when the action itself already
			// finished the activity.
			if (isDismissible() && !isFinishing()) finish();
		}
	}

	protected List<View> addButtons(ButtonSpec... buttons) {
		// With no specs, the current buttons are left in place and an empty list comes back;
		// otherwise all existing buttons are replaced.
		if (ArrayUtils.isEmpty(buttons)) return Collections.emptyList();
		else {
			List<View> views = new ArrayList<>(buttons.length);
			controlsGroup.removeAllViews();

			Resources res = getResources();
			// getDimension returns pixels as a float and the cast truncates, while
			// getDimensionPixelSize rounds; textSize stays a float and is applied in px units
			// below.
			final int height = (int) res.getDimension(R.dimen.dialog_button_height);
			final int spacing = res.getDimensionPixelSize(R.dimen.vertical_spacing_s);
			final int radius = res.getDimensionPixelSize(R.dimen.dialog_button_corner_radius);
			final float textSize = res.getDimension(R.dimen.text_size_m);
			final Typeface typeface = TypefaceUtils.load(getAssets(), getString(R.string.emphasized_font));

			for (ButtonSpec button : buttons) {
				TextView buttonView = new TextView(this);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

				layout.setMargins(0, spacing, 0, spacing);
				layout.gravity = Gravity.CENTER_HORIZONTAL;
				buttonView.setLayoutParams(layout);

				buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				buttonView.setGravity(Gravity.CENTER);
				CalligraphyUtils.applyFontToTextView(buttonView, typeface);

				CharSequence buttonText = button.getText();
				final int resId = button.getTextRes();
				// A spec's text wins; only when it is null is the string resource looked up.
				if (buttonText == null) buttonText = getText(resId);
				buttonView.setText(buttonText);
				buttonView.setTextColor(Color.WHITE);

				buttonView.setBackground(DrawableUtils.createRoundedDrawable(this, radius, tintColor));
				final io.reactivex.functions.Action action = button.getAction();
				buttonView.setOnClickListener(v -> runAction(action, v));
				controlsGroup.addView(buttonView);
				views.add(buttonView);
			}
			controlsGroup.requestLayout();
			return views;
		}
	}

	protected void setDescription(CharSequence description) {
		this.description.setText(description);
	}

	protected void setDialogTitle(@StringRes int resId) {
		title.setText(resId);
	}

	@ColorRes
	protected int getTintColorRes() {
		return R.color.tint;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image = (RoundedImageView) findViewById(R.id.image);
		title = (TextView) findViewById(R.id.title);
		description = (TextView) findViewById(R.id.description);
		controlsGroup = (LinearLayout) findViewById(R.id.dialog_controls_group);
		// Done after the views are bound; subclasses choose the colour by overriding
		// getTintColorRes.
		tintColor = androidx.core.content.ContextCompat.getColor(this, getTintColorRes());
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.dialog_rounded_image;
	}

	/**
	 * Describes one button: a string resource for its label and an optional Action run on click.
	 */
	public static class ButtonSpec {
		private int textRes;
		private CharSequence text = null;
		private io.reactivex.functions.Action action = null;

		CharSequence getText() {
			return text;
		}

		io.reactivex.functions.Action getAction() {
			return action;
		}

		int getTextRes() {
			return textRes;
		}

		public ButtonSpec(int textRes, io.reactivex.functions.Action action) {
			this.textRes = textRes;
			this.action = action;
		}
	}
}
