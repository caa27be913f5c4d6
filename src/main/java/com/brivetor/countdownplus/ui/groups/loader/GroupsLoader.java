package com.brivetor.countdownplus.ui.groups.loader;

import app.account.auth.AccountManager;
import ui.base.RequestViewModel;

import com.brivetor.countdownplus.app.App;

import java.util.List;

/**
 * RequestViewModel typed to a list of FlexibleAdapter items; its constructor receives an App and
 * an AccountManager.
 */
public class GroupsLoader extends RequestViewModel<List<eu.davidea.flexibleadapter.items.AbstractFlexibleItem>> {

    public GroupsLoader(App app, AccountManager apiClient) {

    }
}
