/*
 * Sets up a dialog-styled activity: a titleless window, the subclass layout, a transparent
 * background, and for floating windows a hidden action bar and configurable outside-touch
 * finishing.
 */
package ui.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

public abstract class BaseDialogActivity extends BaseActivity {

  protected abstract int getLayoutResId();

  protected boolean shouldFinishOnTouchOutside() {
    return true;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The title feature has to be requested before setContentView, or the framework throws.
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(getLayoutResId());
    Window window = getWindow();

    if (window.isFloating()) {
      setFinishOnTouchOutside(shouldFinishOnTouchOutside());

      final ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.hide();
      }
    }

    // Transparent window background
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }
}
