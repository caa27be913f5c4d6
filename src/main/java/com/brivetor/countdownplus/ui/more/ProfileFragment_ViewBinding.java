/*
 * Connects ProfileFragment's @BindView fields to the matching views, looked up by id in the
 * inflated layout, and nulls them again on unbind. An instance of it is the Unbinder that
 * onCreateView keeps.
 */
package com.brivetor.countdownplus.ui.more;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.views.ProfileHeaderView;
import com.google.android.material.textfield.TextInputLayout;

public class ProfileFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null on the first unbind, which marks the bindings as cleared.
     */
    private ProfileFragment target;

    /**
     * Each lookup throws if the id is missing from the layout or the view has another type, and
     * the message names the field.
     */
    public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
        this.target = target;

        target.mEditImages = Utils.findRequiredViewAsType(source, R.id.edit_images, "field 'mEditImages'", TextView.class);
        target.mProfileHeader = Utils.findRequiredViewAsType(source, R.id.profile_header, "field 'mProfileHeader'", ProfileHeaderView.class);
        target.mDobLayout = Utils.findRequiredViewAsType(source, R.id.dob_layout, "field 'mDobLayout'", TextInputLayout.class);
        target.mDob = Utils.findRequiredViewAsType(source, R.id.dob, "field 'mDob'", EditText.class);
        target.mLoggedInGroup = Utils.findRequiredViewAsType(source, R.id.logged_in_group, "field 'mLoggedInGroup'", ViewGroup.class);
        target.mFirstNameLayout = Utils.findRequiredViewAsType(source, R.id.first_name_layout, "field 'mFirstNameLayout'", TextInputLayout.class);
        target.mFirstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'mFirstName'", EditText.class);
        target.mLastNameLayout = Utils.findRequiredViewAsType(source, R.id.last_name_layout, "field 'mLastNameLayout'", TextInputLayout.class);
        target.mLastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'mLastName'", EditText.class);
        target.mDobVisibilitySpinner = Utils.findRequiredViewAsType(source, R.id.dob_visibility, "field 'mDobVisibilitySpinner'", Spinner.class);
        target.mNotLoggedInGroup = Utils.findRequiredViewAsType(source, R.id.not_logged_in_group, "field 'mNotLoggedInGroup'", ViewGroup.class);
        // The login button only needs to be a View, so no type check is made.
        target.mLoginButton = Utils.findRequiredView(source, R.id.login_button, "field 'mLoginButton'");
    }

    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before the fields, so the state is marked as unbound from this point on.
        this.target = null;

        target.mEditImages = null;
        target.mProfileHeader = null;
        target.mDobLayout = null;
        target.mDob = null;
        target.mLoggedInGroup = null;
        target.mFirstNameLayout = null;
        target.mFirstName = null;
        target.mLastNameLayout = null;
        target.mLastName = null;
        target.mDobVisibilitySpinner = null;
        target.mNotLoggedInGroup = null;
        target.mLoginButton = null;
    }
}
