/*
 * Binds the views of a LoginActivity's layout to its fields and clears them again. The constructor
 * looks up each view by resource id under the given root and writes it straight into the
 * activity's fields, so the layout must already be inflated. unbind() then sets the same fields to
 * null so the activity stops holding its views. Both calls act on one instance: unbind() works
 * once, and only after the constructor has stored the target.
 */
package com.brivetor.countdownplus.ui.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.ViewPagerEx;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.wang.avi.AVLoadingIndicatorView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are bound; it is non-null from construction until unbind() sets it
   * to null, which is how a second unbind is detected.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class;
    // the quoted field name goes into that error message.
    target.mNavBtn = Utils.findRequiredViewAsType(source, R.id.nav_btn, "field 'mNavBtn'", ImageView.class);
    target.mHelpBtn = Utils.findRequiredViewAsType(source, R.id.help_btn, "field 'mHelpBtn'", ImageView.class);
    target.mBgFlipper = Utils.findRequiredViewAsType(source, R.id.bg_flipper, "field 'mBgFlipper'", ViewFlipper.class);
    target.mBg1 = Utils.findRequiredViewAsType(source, R.id.bg1, "field 'mBg1'", ImageView.class);
    target.mBg2 = Utils.findRequiredViewAsType(source, R.id.bg2, "field 'mBg2'", ImageView.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPagerEx.class);
    target.mLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loading_indicator, "field 'mLoadingIndicatorView'", AVLoadingIndicatorView.class);
    target.mSlideTitleSwitcher = Utils.findRequiredViewAsType(source, R.id.slide_title, "field 'mSlideTitleSwitcher'", TextSwitcher.class);
    target.mSlideDetailsSwitcher = Utils.findRequiredViewAsType(source, R.id.slide_details, "field 'mSlideDetailsSwitcher'", TextSwitcher.class);
    target.mTerms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'mTerms'", TextView.class);
    // These two are looked up without a type check and are stored as plain views.
    target.mLoginEmailView = Utils.findRequiredView(source, R.id.login_email, "field 'mLoginEmailView'");
    target.mLoginFacebookView = Utils.findRequiredView(source, R.id.login_facebook, "field 'mLoginFacebookView'");
    target.mAuthModeTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mAuthModeTabs'", TabLayout.class);
    target.mEmailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'mEmailLayout'", TextInputLayout.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mPasswordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'mPasswordLayout'", TextInputLayout.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mFirstNameLayout = Utils.findRequiredViewAsType(source, R.id.first_name_layout, "field 'mFirstNameLayout'", TextInputLayout.class);
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'mFirstName'", EditText.class);
    target.mLastNameLayout = Utils.findRequiredViewAsType(source, R.id.last_name_layout, "field 'mLastNameLayout'", TextInputLayout.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'mLastName'", EditText.class);
    target.mPerformAuth = Utils.findRequiredViewAsType(source, R.id.auth_btn, "field 'mPerformAuth'", TextView.class);
    target.mForgotPassword = Utils.findRequiredViewAsType(source, R.id.forgot_password, "field 'mForgotPassword'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local so the instance field can be cleared before the activity's
    // fields are reset.
    LoginActivity target = this.target;
    // A second call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a field added to one list must also
    // be added to the other.
    target.mNavBtn = null;
    target.mHelpBtn = null;
    target.mBgFlipper = null;
    target.mBg1 = null;
    target.mBg2 = null;
    target.mLogo = null;
    target.mViewPager = null;
    target.mLoadingIndicatorView = null;
    target.mSlideTitleSwitcher = null;
    target.mSlideDetailsSwitcher = null;
    target.mTerms = null;
    target.mLoginEmailView = null;
    target.mLoginFacebookView = null;
    target.mAuthModeTabs = null;
    target.mEmailLayout = null;
    target.mEmail = null;
    target.mPasswordLayout = null;
    target.mPassword = null;
    target.mFirstNameLayout = null;
    target.mFirstName = null;
    target.mLastNameLayout = null;
    target.mLastName = null;
    target.mPerformAuth = null;
    target.mForgotPassword = null;
  }
}
