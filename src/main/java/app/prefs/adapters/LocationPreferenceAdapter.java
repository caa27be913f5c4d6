/*
 * Stores an optional Location as a JSON map holding latitude, longitude, altitude, accuracy, time,
 * speed, bearing and, when present, the provider. "<empty>" stands for no location. deserialize
 * reads each number as a Number, because Jackson may return an Integer, Long or Double depending
 * on the text. For example, a speed of 0 written as 0.0 comes back as a Double, while a small time
 * value can come back as an Integer; doubleValue, floatValue and longValue cover every case. A
 * missing provider becomes "", and any failure to parse or write is logged and treated as no
 * location.
 */
package app.prefs.adapters;

import android.location.Location;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import com.annimon.stream.Optional;
import com.f2prateek.rx.preferences2.Preference;
import timber.log.Timber;

public class LocationPreferenceAdapter implements Preference.Converter<Optional<Location>> {

	private final ObjectMapper mapper;

	public LocationPreferenceAdapter(ObjectMapper mapper) {
		this.mapper = mapper;
	}

	@Override
	public Optional<Location> deserialize(String serializedValue) {
		if (serializedValue.equals("<empty>")) {
			return Optional.empty();
		}
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> data = mapper.readValue(serializedValue, Map.class);
			String provider = data.containsKey("provider") ? (String) data.get("provider") : "";
			Location location = new Location(provider);
			Number latitude = (Number) data.get("latitude");
			Number longitude = (Number) data.get("longitude");
			Number altitude = (Number) data.get("altitude");
			Number accuracy = (Number) data.get("accuracy");
			Number time = (Number) data.get("time");
			Number speed = (Number) data.get("speed");
			Number bearing = (Number) data.get("bearing");
			if (latitude != null) location.setLatitude(latitude.doubleValue());
			if (longitude != null) location.setLongitude(longitude.doubleValue());
			if (altitude != null) location.setAltitude(altitude.doubleValue());
			if (accuracy != null) location.setAccuracy(accuracy.floatValue());
			if (time != null) location.setTime(time.longValue());
			if (speed != null) location.setSpeed(speed.floatValue());
			if (bearing != null) location.setBearing(bearing.floatValue());
			return Optional.of(location);
		} catch (Exception e) {
			Timber.e(e, "Json error inflating location preference");
		}
		return Optional.empty();
	}

	@Override
	public String serialize(Optional<Location> value) {
		if (value.isPresent()) {
			try {
				Location address = value.get();
				Map<String, Object> data = new HashMap<>(10);
				data.put("latitude", address.getLatitude());
				data.put("longitude", address.getLongitude());
				data.put("altitude", address.getAltitude());
				data.put("accuracy", address.getAccuracy());
				data.put("time", address.getTime());
				data.put("speed", address.getSpeed());
				data.put("bearing", address.getBearing());
				if (address.getProvider() != null) {
					data.put("provider", address.getProvider());
				}
				return mapper.writeValueAsString(data);
			} catch (JsonProcessingException e) {
				Timber.e(e, "Json error flattening location preference");
			}
		}
		return "<empty>";
	}
}
