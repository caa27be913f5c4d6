/*
 * Tracks the device location in one of two modes and turns each significant fix into an address.
 * Each start method builds a location request, checks the location settings, streams updates and
 * drops fixes under 500 m from the last accepted one. Each accepted fix is persisted and posted,
 * then reverse-geocoded on an IO thread, and the resulting address is persisted and posted too.
 * The state field records the current mode so that repeat calls do nothing; it falls back to idle
 * on error, completion, missing permission or stop.
 */
package app.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;

import com.brivetor.countdownplus.app.App;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.patloew.rxlocation.RxLocation;

import com.annimon.stream.Optional;

import app.prefs.adapters.AppPreferences;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.ObservableSource;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

public class LocationMonitor {

    /**
     * Active mode: 5-minute interval, fastest 1 minute, 500 m displacement, high accuracy.
     */
    private static final long activeIntervalMillis = TimeUnit.MINUTES.toMillis(5);

    /**
     * Throttled mode: 12-hour interval, fastest 2.4 hours, 2000 m displacement, balanced power.
     */
    private static final long throttledIntervalMillis = TimeUnit.HOURS.toMillis(12);

    private static final int STATE_IDLE = 0;

    private static final int STATE_THROTTLED = 1;

    private static final int STATE_ACTIVE = 2;

    private final Context context;
    private final EventBus eventBus;
    private final AppPreferences settingsCache;

    private final RxLocation rxLocation;
    private final CompositeDisposable disposables;

    /**
     * Holds one of the STATE_ constants; it is read only to skip restarting the mode already
     * running.
     */
    private int state;

    /**
     * Also the reference point for isSignificantMove, so a location restored by getLastLocation
     * affects which fixes pass.
     */
    private Location lastLocation;
    private Address lastAddress;

    public LocationMonitor(App context, EventBus eventBus, AppPreferences preferences) {
        this.context = context;
        this.eventBus = eventBus;
        this.settingsCache = preferences;

        this.rxLocation = new RxLocation(context);
        this.disposables = new CompositeDisposable();

        this.state = STATE_IDLE;
    }

    private io.reactivex.Observable<Address> reverseGeocode(Location location) {
        return rxLocation.geocoding()
                .fromLocation(location)
                .toObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private ObservableSource<Location> checkSettings(LocationRequest request, LocationSettingsResult result) throws Exception {
        return rxLocation.location()
                .updates(request);
    }

    private void onLocationError(Throwable error) throws Exception {
        Timber.w(error, "Location update error");
        eventBus.post(new LocationErrorEvent(error));

        // Going idle lets a later start call subscribe again instead of returning early.
        state = STATE_IDLE;
    }

    private ObservableSource<Address> onLocationChanged(Location location) throws Exception {
        this.lastLocation = location;
        // Persisted before geocoding, so getLastLocation can recover this fix even if the lookup
        // fails.
        settingsCache.getLastKnownLocation().set(Optional.ofNullable(location));
        eventBus.post(new LocationEvent(location));

        return reverseGeocode(location);
    }

    private void onAddressResolved(Address address) throws Exception {
        this.lastAddress = address;
        settingsCache.getLastKnownAddress().set(Optional.ofNullable(address));
        eventBus.post(new AddressEvent(address));
    }

    private void onAddressError(Throwable error) throws Exception {
        Timber.w(error, "Address update error");
        eventBus.post(new AddressErrorEvent(error));
        state = STATE_IDLE;
    }

    @SuppressLint("MissingPermission")
    private void startUpdates(long intervalMillis, float displacement, int priority) {
        // Dropping the previous subscription first means switching modes never leaves two update
        // streams running.
        disposables.clear();

        if (!hasLocationPermission()) {
            this.state = STATE_IDLE;
            return;
        }

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(priority);
        locationRequest.setInterval(intervalMillis);
        // A fifth of the interval: 1 minute when active, 144 minutes when throttled.
        locationRequest.setFastestInterval(intervalMillis / 5);
        locationRequest.setSmallestDisplacement(displacement);
        locationRequest.toString();

        // A settings status other than success leaves the chain empty; it then completes and sets
        // the state to idle. An error from the settings check or from the updates posts a
        // LocationErrorEvent in doOnError and still flows on to onAddressError, so both error
        // events are posted. flatMap can keep several geocoding lookups in flight at once.
        disposables.add(rxLocation.settings()
                .check(locationRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(result -> result.getStatus().getStatusCode() == LocationSettingsStatusCodes.SUCCESS)
                .flatMapObservable(result -> checkSettings(locationRequest, result))
                .doOnError(this::onLocationError)
                .filter(this::isSignificantMove)
                .flatMap(this::onLocationChanged)
                .subscribe(this::onAddressResolved, this::onAddressError, () -> state = STATE_IDLE));
    }

    private boolean isSignificantMove(Location newLocation) {
        if (newLocation == null) {
            return false;
        }
        if (lastLocation == null) {
            return true;
        }
        // Distance in metres from the last accepted fix, not from the last reported one.
        return (lastLocation.distanceTo(newLocation) >= 500f);
    }

    public Location getLastLocation() {
        if (lastLocation == null) {
            // An empty stored value leaves this null, so the preference is read again on the next
            // call.
            lastLocation = settingsCache.getLastKnownLocation().get().orElse(null);
        }
        return lastLocation;
    }

    public Address getLastAddress() {
        if (lastAddress == null) {
            lastAddress = settingsCache.getLastKnownAddress().get().orElse(null);
        }
        return lastAddress;
    }

    public boolean hasLocationPermission() {
        // Either fine or coarse location permission is enough.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }

    public void startActiveMonitoring() {
        if (!hasLocationPermission()) {
            state = STATE_IDLE;
            return;
        }

        // A repeat call in the same mode does nothing; a call for the other mode restarts updates
        // with that mode's settings.
        if (state == STATE_ACTIVE) {
            return;
        }
        state = STATE_ACTIVE;

        Timber.i("Location Monitor ACTIVE");
        startUpdates(activeIntervalMillis, 500, LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void startThrottledMonitoring() {
        if (!hasLocationPermission()) {
            state = STATE_IDLE;
            return;
        }

        if (state == STATE_THROTTLED) {
            return;
        }
        state = STATE_THROTTLED;

        Timber.i("Location Monitor THROTTLED");
        startUpdates(throttledIntervalMillis, 2000, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    public void stop() {
        // Clearing the composite unsubscribes from settings, updates and any pending geocoding,
        // and leaves it usable for later starts.
        disposables.clear();
        state = STATE_IDLE;
    }

}
