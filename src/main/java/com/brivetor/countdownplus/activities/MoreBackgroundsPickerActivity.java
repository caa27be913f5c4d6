/*
 * Shows the downloaded background images in a grid and lets a user with the backgrounds
 * entitlement pick one; anyone else is sent to the purchase screen. BackgroundsLoader supplies the
 * file list, and onLoadFinished refills the adapter and switches between the grid and the empty
 * view. Every DownloadProgressEvent updates the window progress bar and restarts that loader, so
 * files appear while the download is still running. The resumed flag is set in onResume and
 * cleared in onPause, and it decides whether the grid fades in. A picked file's name is rebuilt by
 * stripSuffix before it is sent on in a BackgroundSelectedEvent.
 */
package com.brivetor.countdownplus.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brivetor.countdownplus.App;
import com.brivetor.countdownplus.DownloadProgressEvent;
import com.brivetor.countdownplus.Entitlements;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.types.Product;
import com.brivetor.lib.util.Network;
import com.brivetor.lib.view.EmptyListContainerLayout;

import java.io.File;
import java.util.List;

public class MoreBackgroundsPickerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<File>>, AdapterView.OnItemClickListener {

    private EmptyListContainerLayout emptyView;
    private GridView gridView;
    private BackgroundsAdapter adapter;
    /**
     * True only between onResume and onPause; onLoadFinished passes it as the animate flag, so the
     * fade runs only while the screen is in the foreground.
     */
    private boolean resumed = false;

    /**
     * Opens this screen with a slide in from the left; finish() plays the matching slide out to
     * the right.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MoreBackgroundsPickerActivity.class));
        activity.overridePendingTransition(R.anim.slide_left_enter, R.anim.hold);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_more_backgrounds);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        setTitle(R.string.title_backgrounds);

        emptyView = (EmptyListContainerLayout) findViewById(android.R.id.empty);
        final TextView emptyTextView = (TextView) emptyView.findViewById(R.id.no_data_text);
        emptyTextView.setText(R.string.no_backgrounds);

        gridView = (GridView) findViewById(R.id.grid);
        gridView.setOnItemClickListener(this);

        adapter = new BackgroundsAdapter(this, getLayoutInflater());
        // Turned off so that clear() and addAll() in onLoadFinished do not each refresh the grid;
        // the single notifyDataSetChanged() there refreshes it once.
        adapter.setNotifyOnChange(false);

        gridView.setAdapter(adapter);
        // Starts with the grid hidden and the empty view shown, without animation, until the first
        // load result arrives.
        setBackgroundsVisible(false, false);

        // Loader id 0 is the same id that restartLoader uses in onEventMainThread. The download is
        // requested after the loader starts, so files already on disk can show while new ones
        // arrive.
        getLoaderManager().initLoader(0, null, this);
        App.getSettings().downloadBackgrounds();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_exit, R.anim.hold);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // The prompt runs later on the main thread through the grid's message queue. It is skipped
        // when it was already shown, when backgrounds are owned, or when the prompt text is empty.
        final CharSequence prompt = Product.ENABLE_BACKGROUNDS.getUpgradePrompt();
        if (!promptShown && !Entitlements.hasBackgrounds() && !TextUtils.isEmpty(prompt)) {
            gridView.post(new ShowBackgroundsRunnable(this, prompt));
        }
    }

    boolean promptShown = false;

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public Loader<List<File>> onCreateLoader(int id, Bundle args) {
        return new BackgroundsLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<File>> loader, List<File> data) {
        // Replaces the whole list on each load, so repeated restarts during a download never
        // duplicate entries.
        adapter.clear();
        adapter.addAll(data);
        adapter.notifyDataSetChanged();

        // With at least one file the grid is shown, faded in only if resumed; an empty list keeps
        // the empty view.
        if (data != null && data.size() > 0) {
            setBackgroundsVisible(true, resumed);
        } else {
            emptyView.showEmpty();
            setBackgroundsVisible(false, false);
        }

        // While a download is still running the empty view shows its loading state. Otherwise its
        // text tells apart an empty list with a network connection from having no connection at
        // all.
        if (App.getSettings().isDownloadingBackgrounds()) {
            emptyView.showLoading();
        } else {
            final TextView emptyTextView = (TextView) emptyView.findViewById(R.id.no_data_text);
            emptyTextView.setText(Network.isConnected(this) ? R.string.no_backgrounds : R.string.no_network_connection);
            emptyView.showEmpty();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<File>> loader) {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only entitled users can choose. The chosen file is rebuilt by stripSuffix and wrapped in
        // a BackgroundSelectedEvent, which is passed to b.a.b.c_2.a().d before the screen closes.
        if (Entitlements.hasBackgrounds()) {
            File background = adapter.getItem(position);
            b.a.b.c_2.a().d(new BackgroundSelectedEvent(stripSuffix(background)));
            finish();
        } else {
            PurchaseActivity.start(this);
        }
    }

    /**
     * Keeps the parent directory and rebuilds the name from it. Example: the 19-character name
     * beachXpngYYYYYYYYYY gives the prefix beach (characters 0 to 4) and the extension png
     * (characters 6 to 8), so the result is beach.png in the same directory. A name shorter than
     * 14 characters makes substring throw.
     */
    private File stripSuffix(File file) {
        final String fileName = file.getName();
        final String fullPath = file.getAbsolutePath();
        final String baseDir = fullPath.substring(0, fullPath.lastIndexOf(File.separator));

        // Drop the trailing 14 characters and put back the 3-character extension found
        // between the 13th and 10th characters from the end.
        final int fileNameLength = fileName.length();

        final String withSuffix = fileName.substring(0, fileNameLength - 14);
        final String extension = fileName.substring(fileNameLength - 13, fileNameLength - 10);

        return new File(baseDir, withSuffix + "." + extension);
    }

    public void onEventMainThread(DownloadProgressEvent event) {
        // Window progress runs from 0 to 10000, so a progress of 0 to 100 is multiplied by 100;
        // for example 42 becomes 4200. The bar hides once progress reaches 100.
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, event.progress * 100);
        setProgressBarVisibility(event.progress < 100);
        // Reloads the file list on every progress event, so newly downloaded backgrounds appear
        // without waiting for the whole download.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Does nothing when the grid is already in the requested state, so repeated calls from
     * onLoadFinished never restart a fade. When animate is false, any running animation is cleared
     * before the visibility swap.
     */
    private void setBackgroundsVisible(boolean backgroundsVisible, boolean animate) {
        final boolean isVisible = gridView.getVisibility() == View.VISIBLE;
        if (isVisible != backgroundsVisible) {
            if (backgroundsVisible) { // Fade in background grid, hide empty view
                if (animate) {
                    emptyView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                    gridView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                } else {
                    emptyView.clearAnimation();
                    gridView.clearAnimation();
                }
                emptyView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else { // Fade out background grid, show empty view
                if (animate) {
                    emptyView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                    gridView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                } else {
                    emptyView.clearAnimation();
                    gridView.clearAnimation();
                }
                emptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        }
    }
}
