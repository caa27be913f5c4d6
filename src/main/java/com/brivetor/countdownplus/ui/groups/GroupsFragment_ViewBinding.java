/*
 * Binds GroupsFragment's three view fields from a root view and clears them again. The constructor
 * looks each view up by id and type, and unbind nulls those fields along with its own target
 * reference, so a binding can be cleared only once.
 */
package com.brivetor.countdownplus.ui.groups;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.groups.views.GroupsViewGroup;
import com.brivetor.countdownplus.ui.shared.views.ToolbarTitle;

public class GroupsFragment_ViewBinding implements Unbinder {
  private GroupsFragment target;

  public GroupsFragment_ViewBinding(GroupsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view has another type,
    // and the quoted field name goes into that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", ToolbarTitle.class);
    target.mGroupViewGroup = Utils.findRequiredViewAsType(source, R.id.groups_view, "field 'mGroupViewGroup'", GroupsViewGroup.class);
  }

  @Override
  public void unbind() {
    GroupsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mGroupViewGroup = null;
  }
}
