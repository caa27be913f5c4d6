package app.backup;

import com.brivetor.countdownplus.data.db.models.Countdown;

import io.reactivex.Observable;

/**
 * Contract for backup operations. Each returns an Observable of Progress that completes when the
 * work is done and errors if the backup cannot start.
 */
public interface BackupService {

    /**
     *
     * @param countdown the countdown to backup
     * @param recursive passed on to the sync call
     * @return an observable progression class that will send integers between 0-100 indicating the progression
     * and completes when finished
     */
    Observable<Progress> backupCountdown(Countdown countdown, boolean recursive);


    /**
     *
     * @param countdown The countdown to backup
     * @param recursive passed on to the sync call
     * @return an observable progression class that will send integers between 0-100 indicating the progression
     * and completes when finished
     */
    Observable<Progress> backupCountdownRemote(Countdown countdown, boolean recursive);

    /**
     *
     * @param recursive passed on to the sync calls
     * @return an observable progression class that will send integers between 0-100 indicating the progression
     * and completes when finished
     */
    Observable<Progress> backupAllCountdowns(boolean recursive);

    /**
     * Holds one progress value. Callers are sent values from 0 to 100.
     */
    class Progress {
        public final int progress;

        public Progress(int progress) {
            this.progress = progress;
        }
    }
}
