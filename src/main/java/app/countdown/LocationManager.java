/*
 * Converts Places API results and server ApiLocation payloads into Location2 rows, resolves a
 * display name, and keeps a prebuilt query for locations with no countdown, event or user link.
 * Both conversions fill the same fields in the same layout, so a location from either source reads
 * the same way. applyApiLocation and createLocation save at once, while locationFromPlace and
 * getOrCreateLocation return models that are not yet stored.
 */
package app.countdown;

import android.text.TextUtils;

import com.brivetor.countdownplus.api.models.response.ApiLocation;
import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.data.db.models.Birthday;
import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Event;
import com.brivetor.countdownplus.data.db.models.Location2;
import com.brivetor.countdownplus.data.db.models.LocationDao;
import com.brivetor.countdownplus.lite.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class LocationManager extends EntityManager<Location2> {
    private final Query<Location2> locationQuery;

    LocationManager(App app, DataStore manager, LocationDao dao, EventBus eventBus) {
        super(app, manager, dao, eventBus);
        // setup queries so we only need to set parameters later
        QueryBuilder<Location2> queryBuilder = dao.queryBuilder();
        // Matches only rows whose countdown, event and user columns are all null, that is,
        // locations attached to no owner.
        queryBuilder.where(
                LocationDao.Properties.CountdownId.isNull(),
                LocationDao.Properties.EventId.isNull(),
                LocationDao.Properties.UserId.isNull()
        );
        locationQuery = queryBuilder.build();
    }

    /**
     * A component carrying several types is handled by its first matching branch only, and when
     * two components share a type the later one wins. Text fields are left untouched when the
     * place returns null or empty values.
     */
    public static Location2 locationFromPlace(Place place) {
        if(place == null) {
            return null;
        }
        Location2 location = new Location2();
        CharSequence displayName = place.getName();
        CharSequence formattedAddress = place.getAddress();
        AddressComponents address = place.getAddressComponents();
        LatLng latLng = place.getLatLng();
        if(!TextUtils.isEmpty(displayName)) {
            location.setUid(displayName.toString());
        }
        if(!TextUtils.isEmpty(formattedAddress)) {
            location.setName(formattedAddress.toString());
        }
        if(latLng != null) {
            location.setLongitude(latLng.longitude);
            location.setLatitude(latLng.latitude);
        }
        if(address != null) {
            for(AddressComponent component : address.asList()) {
                // The layout matches applyApiLocation: street into locationKey, locality into
                // address, postal code into country, region name and short name into city and
                // region, country name and code into street and postalCode.
                if(component.getTypes().contains("street_address")) {
                    location.setLocationKey(component.getName());
                }
                else if(component.getTypes().contains("locality")) {
                    location.setAddress(component.getName());
                }
                else if(component.getTypes().contains("postal_code")) {
                    location.setCountry(component.getName());
                }
                else if(component.getTypes().contains("administrative_area_level_1")) {
                    location.setCity(component.getName());
                    location.setRegion(component.getShortName());
                }
                else if(component.getTypes().contains("country")) {
                    location.setStreet(component.getName());
                    location.setPostalCode(component.getShortName());
                }
            }
        }

        return location;
    }



    public void deleteLocation(final Location2 model) {
        delete(model);
    }

    public void updateLocation(final Location2 model) {
        save(model);
    }

    /**
     * Falls back through uid, then name, then the none-specified string; a location with uid null
     * and name "1 Main St" returns "1 Main St", while an empty but non-null uid is returned as is.
     */
    public String displayNameOf(Location2 loc) {
        if(loc == null) {
            return app.getString(R.string.none_specified);
        }
        else if (loc.getUid() != null) {
            return loc.getUid();
        }
        else if(loc.getName() != null) {
            return loc.getName();
        }
        else {
            return app.getString(R.string.none_specified);
        }

    }

    public Location2 getOrCreateLocation(Countdown source) {
        Location2 model = source.getLocation();
        // A new location only gets its countdown reference and is not saved here; the caller must
        // save it.
        if (model == null) {
            model = new Location2();
            model.setCountdownRef(source.getId());
        }
        return model;
    }

    public Location2 createLocation(ApiLocation apiLocation, Object parent) {
        Location2 model = new Location2();
        applyApiLocation(model, apiLocation, parent);
        return model;
    }

    public Query<Location2> buildLocationQuery() {
        // greenDAO queries are bound to the thread that built them, so forCurrentThread hands back
        // an instance the calling thread may use.
        return locationQuery.forCurrentThread();
    }

    public void applyApiLocation(Location2 model, ApiLocation apiLocation, Object parent) {
        model.setUid(apiLocation.getName());
        model.setName(apiLocation.getFormattedEntry());
        model.setLocationKey(apiLocation.getStreet());
        model.setAddress(apiLocation.getCity());
        model.setCity(apiLocation.getState());
        model.setRegion(apiLocation.getStateCode());
        model.setCountry(apiLocation.getPostalCode());
        model.setStreet(apiLocation.getCountryName());
        model.setPostalCode(apiLocation.getCountryCode());
        Map<String, Object> latLng = apiLocation.getCoordinates();
        // Coordinates are applied only when the map holds exactly two entries; a null map or any
        // other size clears both latitude and longitude.
        if (latLng != null && latLng.size() == 2) {
            model.setLatitude(((Number) latLng.get("latitude")).doubleValue());
            model.setLongitude(((Number) latLng.get("longitude")).doubleValue());
        }
        else {
            model.setLatitude(null);
            model.setLongitude(null);
        }

        // Only the reference matching the parent type is written and the others keep their values;
        // an unknown or null parent is logged, but the location is still saved.
        if(parent instanceof Countdown) {
            model.setCountdownRef(((Countdown) parent).getId());
        }
        else if(parent instanceof Event) {
            model.setHolidayRef(((Event) parent).getId());
        }
        else if(parent instanceof Birthday) {
            model.setReminderRef(((Birthday) parent).getId());
        }
        else {
            timber.log.Timber.w("Unexpected locatable type: %s", parent == null ? "null" : parent.getClass().getSimpleName());
        }

        save(model);
    }


}
