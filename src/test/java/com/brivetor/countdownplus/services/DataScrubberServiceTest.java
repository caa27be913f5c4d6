/*
 * Checks that a weekly countdown whose date has passed moves forward one week once the foreground
 * minute timer starts DataScrubberService. The test replaces RxJava's computation scheduler with a
 * TestScheduler, so minutes pass only when the test advances it. It stores a weekly countdown
 * dated two days ago, starts MainActivity, and empties the application's started-service queue
 * each minute until a scrub intent appears. It then runs the service itself with that intent and
 * waits for the stored start date to move. The scheduler handler is global, so it is reset after
 * each test.
 */
package com.brivetor.countdownplus.services;

import static host.TestSupport.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.countdown.CountdownManager;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.types.RecurrenceType;
import com.brivetor.countdownplus.ui.main.MainActivity;

import e.c.a.i.events.draft.EventDraft;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import host.LocalApp;

/** With an activity in the foreground, the minute timer runs the data scrub, which rolls a passed weekly countdown forward. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class DataScrubberServiceTest {

    /**
     * Removes the TestScheduler handler so later tests in the same process get the real
     * computation scheduler again.
     */
    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void minuteTimerInTheForegroundRollsAPassedWeeklyCountdownForward() {
        // Installed before MainActivity is built because the handler applies when the computation
        // scheduler is looked up. The activity's minute timer then runs on this clock and fires
        // only on advanceTimeBy.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        App app = App.from(RuntimeEnvironment.getApplication());
        CountdownManager manager = app.getSessionManager().getCountdownManager();
        EventDraft draft = manager.newTempCountdown();
        draft.setTitle("Yoga");
        // The draft is saved with a start one day ahead, and the stored countdown is then moved
        // into the past below.
        draft.setStartDate(DateTime.now().plusDays(1));
        draft.setEndDate(draft.getStartDate());
        draft.setRecurrenceType(RecurrenceType.EVERY_WEEK);
        Countdown yoga = draft.saveRecord();
        // Two days ago with milliseconds cleared. One week later is five days ahead, so the
        // awaited start is after now and must equal passed.plusWeeks(1) exactly.
        DateTime passed = DateTime.now().minusDays(2).withMillisOfSecond(0);
        yoga.setStartDate(passed);
        yoga.setEndDate(passed);
        manager.save(yoga);

        Robolectric.buildActivity(MainActivity.class).setup();
        // Single-slot array because the lambda below cannot assign a local variable.
        Intent[] scrub = new Intent[1];
        await(() -> {
            // Each pass moves the clock one minute, then empties the queue of started services and
            // keeps any DataScrubberService intent.
            clock.advanceTimeBy(1, TimeUnit.MINUTES);
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (DataScrubberService.class.getName().equals(started.getComponent().getClassName())) scrub[0] = started;
            }
            return scrub[0] != null;
        });
        // Robolectric only records startService calls, so the service is built here with the
        // captured intent and given one start command.
        Robolectric.buildService(DataScrubberService.class, scrub[0]).create().startCommand(0, 1);

        await(() -> manager.getById(yoga.getId()).getStartDate().isAfterNow());
        // plusWeeks keeps the time of day, so the new start must be the old one plus exactly seven
        // days.
        assertTrue(manager.getById(yoga.getId()).getStartDate().isEqual(passed.plusWeeks(1)));
    }
}
