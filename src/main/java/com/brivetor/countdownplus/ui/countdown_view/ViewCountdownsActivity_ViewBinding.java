/*
 * Binds the activity's view fields: the constructor looks up each required view by id under the
 * given root and stores it on the target, and unbind clears them again. ButterKnife.bind in the
 * activity's onCreate resolves to this class, so the content view must already be set by then.
 */
package com.brivetor.countdownplus.ui.countdown_view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.views.BannerAdViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;
import com.brivetor.countdownplus.ui.shared.views.ViewPagerEx;

public class ViewCountdownsActivity_ViewBinding implements Unbinder {
    private ViewCountdownsActivity target;

    public ViewCountdownsActivity_ViewBinding(ViewCountdownsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name goes into that message.
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", ToolbarTitle.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPagerEx.class);
        target.mActionsFlipper = Utils.findRequiredViewAsType(source, R.id.actions_flipper, "field 'mActionsFlipper'", ViewFlipper.class);
        target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'mPageIndicator'", com.viewpagerindicator.CirclePageIndicator.class);
        target.mDateGroup = Utils.findRequiredViewAsType(source, R.id.date_group, "field 'mDateGroup'", ViewGroup.class);
        target.mDateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateView'", TextView.class);
        target.mToolsGroup = Utils.findRequiredViewAsType(source, R.id.tool_group, "field 'mToolsGroup'", ViewGroup.class);
        // Views used only for clicks or visibility are kept as plain View.
        target.mDetailsView = Utils.findRequiredView(source, R.id.details, "field 'mDetailsView'");
        target.mShareView = Utils.findRequiredView(source, R.id.share, "field 'mShareView'");
        target.mCustomView = Utils.findRequiredView(source, com.brivetor.countdownplus.lite.R.id.custom, "field 'mCustomView'");
        target.mSocialView = Utils.findRequiredView(source, R.id.social, "field 'mSocialView'");
        target.mEditView = Utils.findRequiredView(source, R.id.edit, "field 'mEditView'");
        target.mBannerAdViewGroup = Utils.findRequiredViewAsType(source, R.id.ads, "field 'mBannerAdViewGroup'", BannerAdViewGroup.class);
    }

    @Override
    public void unbind() {
        ViewCountdownsActivity activity = this.target;
        // A second unbind throws, since the first one clears the target.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the activity's references to the view tree.
        activity.mToolbarTitle = null;
        activity.mViewPager = null;
        activity.mActionsFlipper = null;
        activity.mPageIndicator = null;
        activity.mDateGroup = null;
        activity.mDateView = null;
        activity.mToolsGroup = null;
        activity.mDetailsView = null;
        activity.mShareView = null;
        activity.mCustomView = null;
        activity.mSocialView = null;
        activity.mEditView = null;
        activity.mBannerAdViewGroup = null;
    }
}
