/*
 * Abstract bottom-sheet dialog base that holds a title TextView and a RecyclerView bound by id. It
 * declares the FlexibleAdapter item-click callback without implementing it, so every concrete
 * subclass must supply onItemClick.
 */
package com.brivetor.countdownplus.ui.countdown_edit;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public abstract class ThemeSelectionFragment extends BottomSheetDialogFragment implements FlexibleAdapter.OnItemClickListener {
    @BindView(com.brivetor.countdownplus.lite.R.id.title)
    TextView mTitleView;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
}
