/*
 * A Location2 for a draft: its own id and its countdown, holiday and reminder references are all
 * -1, so it is linked to no database row. copyOf builds one from a stored location, and copyTo
 * writes the address and coordinate fields back onto a real Location2. copyTo does not touch ids
 * or references.
 */
package e.c.a.i.events.draft;

import com.brivetor.countdownplus.data.db.models.Countdown;
import com.brivetor.countdownplus.data.db.models.Location2;

import java.lang.ref.WeakReference;

public class LocationCopy extends Location2 {

    public LocationCopy(String uid, String locationKey, String address, String city, String region, String country,
                        String postalCode, String street, Double lat, Double lng, String name, String tag) {
        // The same -1 value fills the location id and all three reference fields set at the end.
        Long id = -1L;
        super.setLocationId(id);

        super.setUid(uid);
        super.setLocationKey(locationKey);
        super.setAddress(address);
        super.setCity(city);
        super.setRegion(region);
        super.setCountry(country);
        super.setPostalCode(postalCode);
        super.setStreet(street);
        super.setLatitude(lat);
        super.setLongitude(lng);
        super.setName(name);
        super.setTag(tag);

        super.setCountdownRef(id);
        super.setHolidayRef(id);
        super.setReminderRef(id);
    }

    /**
     * Creates an event location copy
     *
     * @param source original Location object
     */
    public static LocationCopy copyOf(Location2 source) {
        // A null source gives null, which EventDraft stores to mean no location.
        if (source == null)
            return null;
        return new LocationCopy(
                source.getUid(), source.getLocationKey(), source.getAddress(),
                source.getCity(), source.getRegion(), source.getCountry(), source.getPostalCode(),
                source.getStreet(), source.getLatitude(), source.getLongitude(), source.getName(),
                source.getTag()
        );
    }

    /**
     * Copies attributes to the given place object
     */
    public void copyTo(Location2 place) {
        // A null target is ignored. Only descriptive fields are copied, so the target keeps its
        // own id and references.
        if (place == null)
            return;

        place.setUid(getUid());
        place.setLocationKey(getLocationKey());
        place.setAddress(getAddress());
        place.setCity(getCity());
        place.setRegion(getRegion());
        place.setCountry(getCountry());
        place.setPostalCode(getPostalCode());
        place.setStreet(getStreet());
        place.setLatitude(getLatitude());
        place.setLongitude(getLongitude());
        place.setName(getName());
        place.setTag(getTag());
    }

    public void attachTo(Countdown countdown) {
        new WeakReference<>(countdown);
    }
}
