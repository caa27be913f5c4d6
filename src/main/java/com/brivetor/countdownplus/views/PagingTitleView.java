/*
 * Title bar with previous and next arrow images around a text title. Callers get the three views
 * through getters to set the title and attach click handling. Binding and arrow setup happen in
 * onFinishInflate, so the getters return null until the XML children have been added.
 */
package com.brivetor.countdownplus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivetor.countdownplus.lite.R;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

public class PagingTitleView extends RelativeLayout {

    @BindView(R.id.btn_next_month)
    ImageView mNextView;
    @BindView(R.id.btn_prev_month)
    ImageView mPrevView;
    @BindView(R.id.txt_title)
    TextView mTitleView;

    /**
     * No setup happens here because children declared in XML are not yet added when the
     * constructor runs.
     */
    public PagingTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getNextView() {
        return mNextView;
    }

    public ImageView getPrevView() {
        return mPrevView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        Context context = getContext();

        // Setup buttons
        mPrevView.setClickable(true);
        // Both arrows use Ionicons glyphs with the same dark text color and size resource and
        // differ only in direction.
        mPrevView.setImageDrawable(
            new IconDrawable(context, IoniconsIcons.ion_ios_arrow_left)
                .colorRes(R.color.dark_text)
                .sizeRes(R.dimen.paging_button_image_size)
        );

        mNextView.setClickable(true);
        mNextView.setImageDrawable(
            new IconDrawable(context, IoniconsIcons.ion_ios_arrow_right)
                .colorRes(R.color.dark_text)
                .sizeRes(R.dimen.paging_button_image_size)
        );

    }
}
