/*
 * A RelativeLayout that inflates a badge layout into itself and lets callers set its two
 * ImageViews, a main image and a badge icon. Views are bound with ButterKnife except in the layout
 * editor, where the fields stay null.
 */
package com.brivetor.countdownplus.ui.shared.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;

public class BadgedIconView extends RelativeLayout{

	@BindView(R.id.badge_image)
	ImageView mBadgeImageView;

	@BindView(R.id.badge_icon)
	ImageView mBadgeIconView;

	public BadgedIconView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	private void initView(Context context){
		inflate(context, R.layout.badged_icon_view, this);

		// No view binding in the layout editor preview
		if(isInEditMode()){
			return;
		}

		// View binding
		ButterKnife.bind(this);
	}


	/**
	 * Removes only the badge icon; the main image is kept.
	 */
	public void clearIcon(){
		mBadgeIconView.setImageDrawable(null);
	}

	public void setIcon(Drawable drawable){
		mBadgeIconView.setImageDrawable(drawable);
	}

	public void setImage(Drawable drawable){
		mBadgeImageView.setImageDrawable(drawable);
	}
}
