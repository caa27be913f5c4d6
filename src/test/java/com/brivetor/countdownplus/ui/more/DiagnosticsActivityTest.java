package com.brivetor.countdownplus.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.os.strictmode.Violation;

import com.brivetor.countdownplus.app.AppFiles;
import com.brivetor.countdownplus.lite.R;
import com.brivetor.countdownplus.ui.calendar.CalendarDiagnosticsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import host.LocalApp;

/** Diagnostics shares the zipped logs, opens the app's settings page and the calendar dump. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class DiagnosticsActivityTest {

    @Test
    public void shareLogsZipsTheLogsDirectoryAndOpensTheOtherTools() throws Exception {
        // Permission and the mounted state make external storage appear writable to the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // On a device the public folders sit inside the external storage directory.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        DiagnosticsActivity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        // The extra log is written after the activity is built. The zip must then hold it as
        // /logs/extra.log.
        try (FileWriter log = new FileWriter(new File(AppFiles.getLogsDir(diagnostics), "extra.log"))) {
            log.write("line");
        }

        // As on a device, a file:// Uri handed to another app is a violation.
        List<Violation> violations = new ArrayList<>();
        // The Runnable::run executor hands each violation to the list at once, on the thread that
        // caused it. The finally block resets the policy to LAX so later tests are not affected.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyListener(Runnable::run, violations::add).build());
        try {
            diagnostics.findViewById(R.id.btn_logs).performClick();
        } finally {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        assertEquals(List.of(), violations);
        Intent chooser = shadowOf(diagnostics).getNextStartedActivity();
        // The chooser wraps the real share intent in EXTRA_INTENT, and the zip's Uri is that
        // intent's EXTRA_STREAM.
        Uri zip = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        boolean found = false;
        // Opening the Uri through the content resolver shows that it resolves. The |= goes through
        // every entry and records whether any matched.
        try (ZipInputStream in = new ZipInputStream(diagnostics.getContentResolver().openInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) found |= e.getName().equals("/logs/extra.log");
        }
        assertTrue(found);

        diagnostics.findViewById(R.id.btn_android_settings).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(diagnostics).getNextStartedActivity().getAction());

        diagnostics.findViewById(R.id.btn_calendar).performClick();
        ShadowLooper.idleMainLooper();
        // The fragment is found by its simple class name as the tag and must be added.
        assertTrue(diagnostics.getSupportFragmentManager().findFragmentByTag(CalendarDiagnosticsFragment.class.getSimpleName()).isAdded());
    }
}
