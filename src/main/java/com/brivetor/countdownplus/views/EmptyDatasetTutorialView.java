/*
 * Vertical layout that inflates its own content, an image, an icon-capable text and a
 * call-to-action button. It exposes setters for each, plus the button itself so callers can attach
 * click handling.
 */
package com.brivetor.countdownplus.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.widget.IconTextView;

public class EmptyDatasetTutorialView extends LinearLayout {

  @BindView(R.id.image)
  ImageView mImageView;

  @BindView(android.R.id.text1)
  IconTextView mTextView;

  @BindView(R.id.cta_button)
  Button mCtaButton;

  public EmptyDatasetTutorialView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
  }

  private void setup(Context context) {
    setOrientation(VERTICAL);
    // The children exist only after this inflate attaches them to this view, so binding has to
    // come next; until then the view fields are null.
    inflate(context, R.layout.empty_dataset_tutorial, this);
    ButterKnife.bind(this);
  }

  public Button getCtaButton() {
    return mCtaButton;
  }

  public void setCtaButtonText(CharSequence text) {
    mCtaButton.setText(text);
  }

  /**
   * Takes a string resource id rather than text.
   */
  public void setCtaButtonText(int res) {
    mCtaButton.setText(res);
  }

  public void setImageDrawable(Drawable mIcon) {
    mImageView.setImageDrawable(mIcon);
  }

  public void setText(CharSequence text) {
    mTextView.setText(text);
  }

}
