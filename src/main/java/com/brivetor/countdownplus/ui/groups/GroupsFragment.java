/*
 * Fragment for the groups screen that holds a toolbar, its title and a GroupsViewGroup, which
 * GroupsFragment_ViewBinding looks up by id and assigns. It overrides the injection, subscription
 * and visibility hooks declared by LazyLoadFragment and takes list clicks as a GroupsItemListener.
 */
package com.brivetor.countdownplus.ui.groups;

import androidx.appcompat.widget.Toolbar;

import app.di.AppComponent;
import ui.base.LazyLoadFragment;

import butterknife.BindView;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.groups.views.GroupsViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;

import io.reactivex.disposables.CompositeDisposable;

public class GroupsFragment extends LazyLoadFragment implements GroupsItemListener {
    /**
     * Each bound field is null until the binding constructor runs and becomes null again after its
     * unbind.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    ToolbarTitle mToolbarTitle;
    @BindView(R.id.groups_view)
    GroupsViewGroup mGroupViewGroup;

    @Override
    protected void inject(AppComponent component) {
        throw new AbstractMethodError();
    }

    @Override
    protected void initSubscriptions(CompositeDisposable disposables) {
        throw new AbstractMethodError();
    }

    @Override
    public boolean onItemClick(int position) {
        throw new AbstractMethodError();
    }

    @Override
    protected void onInvisible() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onVisible() {
        throw new AbstractMethodError();
    }
}
