/*
 * Shows the diagnostics menu and carries out its actions: exit the activity, zip the log folder
 * and share it, open this app's system settings, or ask the host activity for calendar diagnostics
 * by posting an EmptyInjector on the event bus. The backup and reset-credentials buttons are
 * hidden and get no listener. openDebugCalendar uses the eventBus filled by
 * injectDiagnosticsFragment in inject(), so injection must already have run. Views are bound in
 * onCreateView and released in onDestroyView.
 */
package com.brivetor.countdownplus.ui.more;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.shared.dialogs.AppDialogFragment;
import com.brivetor.lib.utils.ArrayUtils;
import com.brivetor.lib.utils.PermissionUtils;

import app.di.AppComponent;
import app.di.components.MainMoreComponent;
import app.di.modules.screens.share.ShareModule;
import ui.base.BaseFragment;
import util.zip.ZipUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DiagnosticsFragment extends BaseFragment {

    @BindView(R.id.btn_exit)
    Button mExitButton;
    @BindView(R.id.btn_logs)
    Button mLogsButton;
    @BindView(R.id.btn_android_settings)
    Button mDeviceSettingsButton;
    @BindView(R.id.btn_backup)
    Button mLocalBackupButton;
    @BindView(R.id.btn_calendar)
    Button mDebugCalendarButton;
    @BindView(R.id.btn_reset_credentials)
    Button mResetCredentials;
    private Unbinder unbinder;

    EventBus eventBus;

    private View rootView;

    private void onExitClicked(
            View view) {

        // Finishes the host activity, closing the whole diagnostics screen rather than only this
        // fragment.
        getActivity().finish();
    }

    private void onLogsClicked(
            View view) {

        shareLogs();
    }

    private void onDeviceSettingsClicked(
            View view) {

        openDeviceSettings();
    }

    private void onDebugCalendarClicked(
            View view) {

        openDebugCalendar();
    }

    /**
     * Zips the logs directory into the logs zip file, exposes it through FileProvider and offers
     * it in a share chooser. If storage is unavailable, a warning dialog is shown instead, and if
     * any step throws, an error dialog shows the exception.
     */
    private void shareLogs() {
        FragmentActivity activity = getActivity();
        if (isExternalStorageAvailable(activity)) {
            File zipFile = AppFiles.getLogsZipFile(activity);

            try {
                // Zipping and getUriForFile both sit inside the try, so a failure in either is
                // reported through showThrowableDialog.
                ZipUtils.zip(AppFiles.getLogsDir(activity), zipFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The authority is the package name plus ".fileprovider" and must match a provider
                // declared for the app, or getUriForFile throws.
                Uri zip = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", zipFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, zip);
                // Without this flag the receiving app cannot read the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("text/plain");
                activity.startActivity(Intent.createChooser(shareIntent, "Share Logs with..."));

            } catch (Exception e) {
                final String title = activity.getString(R.string.error_title_generic);
                final String message = activity.getString(R.string.error_while_prepping_file);
                AppDialogFragment.showThrowableDialog(activity, title, message, e, null);
            }
        } else {
            final String title = activity.getString(R.string.error_title_generic);
            final String message = activity.getString(R.string.error_cannot_access_external_storage);
            AppDialogFragment.showWarningDialog(activity, title, message, null);
        }
    }

    private boolean isExternalStorageAvailable(
            Context context) {
        // Storage counts as available only when the denied-permission check for
        // WRITE_EXTERNAL_STORAGE comes back empty and the state equals MEDIA_MOUNTED exactly;
        // MEDIA_MOUNTED_READ_ONLY, for example, returns false.
        if (ArrayUtils.isEmpty(PermissionUtils.getDeniedPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            String state = android.os.Environment.getExternalStorageState();

            return android.os.Environment.MEDIA_MOUNTED.equals(state);
        }

        return false;
    }

    private void openDeviceSettings() {
        FragmentActivity activity = getActivity();
        App.from(activity).openAppSettings(activity);
    }

    private void openDebugCalendar() {
        // The event carries no data; DiagnosticsActivity.onPresentCalendarDiags reacts to this
        // type by showing the calendar diagnostics fragment.
        eventBus.post(new EmptyInjector());
    }

    public static DiagnosticsFragment newInstance() {
        DiagnosticsFragment fragment = new DiagnosticsFragment();
        return fragment;
    }

    @Override
    protected void inject(AppComponent appComponent) {
        MainMoreComponent.MainMoreBuilder builder = MainMoreComponent.builder();
        builder.appComponent(appComponent);
        // Needs getActivity() to be non-null when inject runs, since ShareModule is built from it.
        builder.moreModule(new ShareModule(getActivity()));
        builder.build().injectDiagnosticsFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_diagnostics, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        mExitButton.setOnClickListener(this::onExitClicked);

        mLogsButton.setOnClickListener(this::onLogsClicked);

        mDeviceSettingsButton.setOnClickListener(this::onDeviceSettingsClicked);

        // Hidden and never given a click listener; the reset-credentials button below is treated
        // the same way.
        mLocalBackupButton.setVisibility(View.GONE);

        mDebugCalendarButton.setOnClickListener(this::onDebugCalendarClicked);

        mResetCredentials.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound buttons; a second unbind throws, so this must pair with exactly one
        // onCreateView.
        unbinder.unbind();
    }
}
