/*
 * Static setters that store an EventBus, ImagePacks and a BillingManager into a
 * SelectImageAssetModeFragment, one field per call, without null checks.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import com.brivetor.countdownplus.app.ImagePacks;

import app.billing.BillingManager;

import org.greenrobot.eventbus.EventBus;

public final class SelectImageAssetModeFragmentInjector {
    public static void injectEventBus(final SelectImageAssetModeFragment fragment, final EventBus eventBus) {
        fragment.eventBus = eventBus;
    }
    
    public static void injectImagePacks(final SelectImageAssetModeFragment fragment, final ImagePacks imagePacks) {
        fragment.imagePacks = imagePacks;
    }

    public static void injectSettings(final SelectImageAssetModeFragment fragment, final BillingManager settings) {
        // The BillingManager argument is stored in the field named imagePackMapper.
        fragment.imagePackMapper = settings;
    }
}
