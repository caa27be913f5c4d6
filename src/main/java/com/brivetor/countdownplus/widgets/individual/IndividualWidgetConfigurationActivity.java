/*
 * Lets the user choose which countdown a home-screen widget shows. onCreate reads the widget id
 * from the launching intent and presets a canceled result, then every onResume rebuilds a
 * single-choice dialog over all countdowns, preselecting the one already stored for this widget.
 * Tapping an item stores that countdown's id in shared preferences, broadcasts an update to the
 * widget's provider and finishes with an OK result, while cancelling just finishes. The static
 * readSettings and saveSettings are package-visible, so other code in this package can use the
 * same preferences file.
 */
package com.brivetor.countdownplus.widgets.individual;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import b.a.a.d.g;

import com.brivetor.countdownplus.App;
import com.brivetor.countdownplus.model.Countdown;

public class IndividualWidgetConfigurationActivity extends Activity implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    /**
     * A single preferences file, named by this class's canonical name, is used for every widget's
     * settings.
     */
    private static final String PREFS_NAME = IndividualWidgetConfigurationActivity.class.getCanonicalName();

    private int appWidgetId;

    private WidgetSettings settings;
    private ItemAdapter adapter;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else, so any exit other than a tap on a list item reports cancel.
        setResult(RESULT_CANCELED);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This id is used for the settings, the result intent and the update broadcast, and
            // falls back to INVALID_APPWIDGET_ID when the extra is absent.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        } else {
            appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is rebuilt on each resume, so the settings and the countdown list are
        // reloaded whenever the activity returns to the front.
        showSelectionDialog();
    }

    private void showSelectionDialog() {
        // Load settings and a list of countdowns
        settings = loadSettings();
        g<Countdown> countdownList = loadCountdowns();

        adapter = new ItemAdapter(this, countdownList);

        // Try to preselect the element from the loaded settings
        int selected = -1;
        // For example, with stored id 7 and list ids [3, 7], selected becomes 1; if no id matches,
        // -1 leaves no item checked. Null entries are skipped but still counted, so the index
        // stays aligned with list positions.
        Long countdownId = settings.getCountdownId();
        if (countdownId != null) {
            int i = 0;
            for (Countdown countdown : countdownList) {
                if (null != countdown && countdown.getId().equals(countdownId)) {
                    selected = i;
                    break;
                }
                i++;
            }
        }

        // Create and show the dialog
        if (dialog != null) {
            // Dismissing the old dialog keeps a repeated resume from stacking a second dialog on
            // screen.
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(adapter, selected, this)
                .setOnCancelListener(this)
                .show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            // Dismissed here so the dialog's window is not leaked when the activity goes away
            // while it is showing.
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /** Loads the settings for the current widget. */
    private WidgetSettings loadSettings() {
        return readSettings(this, appWidgetId);
    }

    /** Loads all countdowns to show in the list. */
    private g<Countdown> loadCountdowns() {
        return App.getInstance().getCountdownManager().getCountdowns();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The result is left as set in onCreate, so it stays canceled.
        finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        selectCountdown(adapter.getCountdown(which));

        // finish with OK result code so the widget is kept; the default
        // CANCELED result would get it deleted
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);

        finish();
    }

    public void selectCountdown(Countdown countdown) {
        // If the stored id is null, equals returns false, so a first choice is always saved;
        // re-picking the same countdown skips both the save and the broadcast.
        if (countdown.getId().equals(settings.getCountdownId())) {
            // no change required
            return;
        }

        settings.setCountdownId(countdown.getId());
        saveSettings(this, settings);
        notifyWidgetUpdate();
    }

    public void notifyWidgetUpdate() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        if (appWidgetManager != null) {
            String providerClassName = null;

            // Returns null when the id is not bound to a widget, and then no broadcast is sent.
            AppWidgetProviderInfo awpi = appWidgetManager.getAppWidgetInfo(appWidgetId);

            if (awpi != null && awpi.provider != null) {
                providerClassName = awpi.provider.getClassName();
            }

            if (providerClassName != null) {
                try {
                    // The provider class is found by name so the broadcast goes explicitly to
                    // whichever provider owns this widget; if it cannot be loaded, no update is
                    // sent.
                    Class<?> providerClass = Class.forName(providerClassName);
                    Intent intent = new Intent(this, providerClass);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                    sendBroadcast(intent);
                } catch (ClassNotFoundException ex) {
                    return;
                }
            }
        }
    }

    static WidgetSettings readSettings(Context context, int appWidgetId) {
        WidgetSettings settings = new WidgetSettings(appWidgetId);
        // WidgetSettings is built with the widget id before it reads from the shared file.
        settings.readFrom(context.getSharedPreferences(PREFS_NAME, 0));
        return settings;
    }

    static void saveSettings(Context context, WidgetSettings settings) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        settings.writeTo(editor);
        // commit writes synchronously, so the value is stored before notifyWidgetUpdate broadcasts
        // the change.
        editor.commit();
    }

}
