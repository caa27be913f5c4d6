/*
 * Base fragment that injects dependencies from the host activity's app component on attach and
 * configures toolbars and ToolbarTitle views for subclasses.
 */
package ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.di.AppComponent;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;

public abstract class BaseFragment extends Fragment {

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    // Injecting in onAttach happens before onCreate, so injected fields are ready for every later
    // lifecycle callback; the component comes from the activity, not the passed context.
    inject(App.from(getActivity()).getAppComponent());
  }

  protected abstract void inject(AppComponent networkComponent);

  /**
   * Assumes the host is an AppCompatActivity; the toolbar becomes its action bar with the title
   * hidden and up navigation shown.
   */
  protected ActionBar setupToolbar(Toolbar toolbar) {
    AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
    appCompatActivity.setSupportActionBar(toolbar);
    ActionBar actionBar = appCompatActivity.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    return actionBar;
  }

  protected void setTitle(ToolbarTitle toolbarTitle, CharSequence titleText) {
    applyToolbarTitle(toolbarTitle, titleText, null, null);
  }

  protected void setTitleWithSubtitle(ToolbarTitle toolbarTitle, CharSequence titleText, CharSequence subTitle) {
    applyToolbarTitle(toolbarTitle, titleText, subTitle, null);
  }

  protected void applyToolbarTitle(ToolbarTitle toolbarTitle,
      CharSequence titleText,
      CharSequence subTitle,
      Drawable image) {
    toolbarTitle.setImage(image);
    toolbarTitle.setText(titleText);
    // An empty or null subtitle clears the icon text and disables the title view; any other
    // subtitle sets it and enables the view.
    if (TextUtils.isEmpty(subTitle)) {
      toolbarTitle.setIconText(null);
      toolbarTitle.setEnabled(false);
    } else {
      toolbarTitle.setIconText(subTitle);
      toolbarTitle.setEnabled(true);
    }
  }
}
