/*
 * Builds the list of image sources the picker offers and reports the user's pick to the hosting
 * activity. The modes bitmask in its arguments selects which entries appear. Image pack rows come
 * first, under their own header and marked with their purchase state. Camera, gallery and Facebook
 * rows follow under a "my images" header. A tap on a row posts a SelectedModeEvent on the event
 * bus, and onStart posts a title update for the activity.
 */
package com.brivetor.countdownplus.ui.shared.pickers.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.app.ImagePacks;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.adapters.SimpleHeader;
import com.brivetor.countdownplus.ui.shared.pickers.image.model.SimpleItem;
import com.brivetor.countdownplus.ui.shared.pickers.image.model.SimpleItemData;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import app.billing.BillingManager;
import app.di.AppComponent;
import app.di.components.PickerInjector;
import app.di.modules.screens.reports.export.ExportModule;
import ui.base.BaseFragment;
import ui.dialog.action.CardAction;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class SelectImageAssetModeFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {

    /**
     * Single-bit flags (1, 2, 32, 4) that callers OR together into the modes mask. Each list row
     * carries its flag so the activity can dispatch on it.
     */
    static final int CAMERA = 0x0001;
    static final int GALLERY = 0x0002;
    static final int FACEBOOK = 0x0020;
    static final int EXTRA_IMAGES = 0x0004;

    private static final String EXTRA_MODES = "spec";

    /**
     * The mask is stored in the arguments so it survives fragment recreation.
     */
    public static SelectImageAssetModeFragment newInstance(int modes) {
        SelectImageAssetModeFragment fragment = new SelectImageAssetModeFragment();
        Bundle arguments = new Bundle(1);
        arguments.putInt(EXTRA_MODES, modes);
        fragment.setArguments(arguments);
        return fragment;
    }

    private Unbinder unbinder;

    private FlexibleAdapter<IFlexible> adapter = null;

    @Inject ImagePacks imagePacks;
    @Inject BillingManager imagePackMapper;
    @Inject EventBus eventBus;

    @BindView(android.R.id.list) RecyclerView mRecyclerView;
    @BindView(R.id.title) TextView mTitleView;

    @Override
    protected void inject(AppComponent appComponent) {
        PickerInjector.builder()
                .setApplicationComponent(appComponent)
                .setModule(new ExportModule(getActivity()))
                .build()
                .injectSelectImageAssetModeFragment(this);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Only SimpleItem rows post an event; header rows are ignored. The click is reported as
        // handled in every case.
        IFlexible item = adapter.getItem(position);
        if (item instanceof SimpleItem) {
            SimpleItem actionItem = (SimpleItem) item;
            SimpleItemData itemSpec = actionItem.getModel();
            SelectedModeEvent event = new SelectedModeEvent(itemSpec);
            eventBus.post(event);
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        mTitleView.setVisibility(View.GONE);
        setupRecycler();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes the activity so the receiving subscriber can tell which screen the title is for.
        eventBus.post(new CardAction(getActivity(), getString(R.string.title_select_image)));
    }

    private void createItems() {
        // The adapter outlives the view, so a recreated view reuses the existing rows instead of
        // building them again.
        if (adapter != null) return;
        Context ctx = getContext();
        List<IFlexible> simpleItems = new ArrayList<IFlexible>(16);
        int modes;
        Bundle arguments = getArguments();
        if (arguments == null) {
            // No arguments means a mask of -1, which has every bit set and so shows every mode.
            modes = -1;
        } else {
            modes = getArguments().getInt(EXTRA_MODES, -1);
        }
        // Example: a mask of CAMERA|GALLERY is 3. Then 3&4 and 3&32 are zero, while 3&1 and 3&2
        // are not, so only the camera and gallery rows appear.
        if ((modes & EXTRA_IMAGES) != 0) {
            SimpleHeader packHeader = new SimpleHeader(ctx.getString(R.string.image_packs));
            for (ImagePacks.ImagePackInfo packInfo : imagePacks.getPackInfos()) {
                SimpleItemData data = new SimpleItemData(
                        EXTRA_IMAGES,
                        ContextCompat.getDrawable(ctx, packInfo.previewRes),
                        ctx.getString(packInfo.titleRes),
                        packInfo.sku);
                // Pack rows are marked with their purchase state from the billing manager, while
                // the other rows are always passed true.
                boolean purchased = imagePackMapper.isImagePackPurchased(packInfo);
                SimpleItem item = new SimpleItem(packHeader, data, purchased);
                simpleItems.add(item);
            }
        }
        // The camera, gallery and Facebook rows share this one header, so they are grouped
        // together after the packs.
        SimpleHeader header = new SimpleHeader(ctx.getString(R.string.my_images));
        if ((modes & CAMERA) != 0) {
            Drawable icon = new IconDrawable(ctx, IoniconsIcons.ion_camera).sizeDp(16).colorRes(R.color.dark_text);
            SimpleItemData data = new SimpleItemData(CAMERA, icon, ctx.getString(R.string.take_photo), null);
            simpleItems.add(new SimpleItem(header, data, true));
        }
        if ((modes & GALLERY) != 0) {
            Drawable icon = new IconDrawable(ctx, IoniconsIcons.ion_image).sizeDp(16).colorRes(R.color.dark_text);
            SimpleItemData data = new SimpleItemData(GALLERY, icon, ctx.getString(R.string.choose_photo), null);
            simpleItems.add(new SimpleItem(header, data, true));
        }
        if ((modes & FACEBOOK) != 0) {
            Drawable icon = new IconDrawable(ctx, IoniconsIcons.ion_social_facebook).sizeDp(16).colorRes(R.color.dark_text);
            SimpleItemData data = new SimpleItemData(FACEBOOK, icon, ctx.getString(R.string.facebook_albums), null);
            simpleItems.add(new SimpleItem(header, data, true));
        }

        adapter = new FlexibleAdapter<IFlexible>(simpleItems);
    }

    private void setupRecycler() {
        Context ctx = getContext();
        // Create items
        createItems();
        // Set Layout manager
        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(ctx));
        // Adapter with sections
        mRecyclerView.setAdapter(adapter);
        // Optimize
        mRecyclerView.setHasFixedSize(true);
        // Default item animator
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener is added after the adapter is set on the RecyclerView. Headers are shown at
        // startup and do not stick while scrolling.
        FlexibleAdapter<IFlexible> listenerAdapter = adapter.addListener(this);
        listenerAdapter.setDisplayHeadersAtStartUp(true);
        listenerAdapter.setStickyHeaders(false);
        // adapter.setScrollAnimate(true): package-private in the served FlexibleAdapter 5.1.0
    }

    /**
     * Carries the tapped row's data to the activity. The activity reads the mode flag and, for
     * packs, the sku and title from it.
     */
    public static final class SelectedModeEvent {

        public final SimpleItemData spec;

        public SelectedModeEvent(SimpleItemData spec) {
            this.spec = spec;
        }
    }
}
