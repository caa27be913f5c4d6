/*
 * Hosts three banner ad views in one FrameLayout. The MoPub and AdMob views come from the inflated
 * layout through ButterKnife, while the Facebook banner is built in code at the 50 dp banner
 * height and added as a child. Getters hand each view to the code that loads ads, and destroyAds
 * tears all three down.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mopub.mobileads.MoPubView;

public class BannerAdViewGroup extends FrameLayout {

	@BindView(R.id.banner_mopub)
	MoPubView mMopubAdView;

	@BindView(R.id.banner_admob)
	com.google.android.gms.ads.AdView mAdmobAdview;

	private AdView facebookAdView;

	public BannerAdViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	private void initView(Context context){
		inflate(context, R.layout.banner_ad_view_group, this);

		// No view binding in the layout editor preview
		if(isInEditMode()){
			return;
		}

		// View binding
		ButterKnife.bind(this);

		// FacebookAdView is not binded with butterknife
		facebookAdView = new AdView(context, context.getString(R.string.ad_unit_id_facebook), AdSize.BANNER_HEIGHT_50);
		// Added after the inflated views, so the FrameLayout draws it above them.
		addView(facebookAdView);

		// Only the ad unit id is set here; no ad is requested.
		mMopubAdView.setAdUnitId(context.getString(R.string.ad_unit_id_mopub));
	}

	public void destroyAds(){
		// The null checks cover edit mode, where initView returns before any ad view is bound or
		// created.
		if(mMopubAdView != null) {
			mMopubAdView.destroy();
		}
		if(mAdmobAdview != null) {
			mAdmobAdview.destroy();
		}
		if(facebookAdView != null) {
			facebookAdView.destroy();
		}
	}

	public com.google.android.gms.ads.AdView getAdmobAdview() {
		return mAdmobAdview;
	}

	public AdView getFacebookAdView() {
		return facebookAdView;
	}

	public MoPubView getMopubAdView() {
		return mMopubAdView;
	}
}
