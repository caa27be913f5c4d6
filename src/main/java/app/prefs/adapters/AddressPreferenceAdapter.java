/*
 * Converts an optional android.location.Address to and from a JSON string for an Rx preference.
 * serialize puts the locale's language, country and variant, each non-null text field, latitude
 * and longitude, and the address lines into a map that the ObjectMapper writes. Latitude and
 * longitude go in only when hasLatitude or hasLongitude report them set, and the lines go in as a
 * list. deserialize parses that map, rebuilds the Locale and then the Address, and calls a setter
 * only for a key that is present. Any failure to parse or write is logged, reads back as no
 * address, and is stored as the empty marker.
 */
package app.prefs.adapters;

import android.location.Address;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.annimon.stream.Optional;
import com.f2prateek.rx.preferences2.Preference;
import timber.log.Timber;

/**
 * Stores an Address as a JSON object of named fields, with the text "<empty>" standing for no
 * value in both directions. Keys written by serialize must match those read by deserialize, or
 * saved addresses no longer read back.
 */
public class AddressPreferenceAdapter implements Preference.Converter<Optional<Address>> {

	private final ObjectMapper mapper;

	public AddressPreferenceAdapter(ObjectMapper mapper) {
		this.mapper = mapper;
	}

	/**
	 * Leaving the key out for null means deserialize's containsKey checks skip that setter, so the
	 * field stays unset instead of being set from a JSON null.
	 */
	private void putIfNotNull(Map<String, Object> map, String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}

	@Override
	public Optional<Address> deserialize(String serializedValue) {
		// Checked before parsing because the marker is not JSON, and parsing it would throw and
		// log an error.
		if (serializedValue.equals("<empty>")) {
			return Optional.empty();
		}
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> data = mapper.readValue(serializedValue, Map.class);
			// Rebuilt from the three parts written in serialize. Locale getters return empty strings
			// rather than null, so a value written by serialize always carries all three.
			Locale locale = new Locale(((String) data.get("locale_lang")), (String) data.get("locale_country"), (String) data.get("locale_variant"));
			Address address = new Address(locale);

			if (data.containsKey("feature_name")) {
				address.setFeatureName(((String) data.get("feature_name")));
			}
			if (data.containsKey("admin_area")) {
				address.setAdminArea(((String) data.get("admin_area")));
			}
			if (data.containsKey("sub_admin_area")) {
				address.setSubAdminArea(((String) data.get("sub_admin_area")));
			}
			if (data.containsKey("locality")) {
				address.setLocality(((String) data.get("locality")));
			}
			if (data.containsKey("sub_locality")) {
				address.setSubLocality(((String) data.get("sub_locality")));
			}
			if (data.containsKey("thoroughfare")) {
				address.setThoroughfare(((String) data.get("thoroughfare")));
			}
			if (data.containsKey("sub_thoroughfare")) {
				address.setSubThoroughfare(((String) data.get("sub_thoroughfare")));
			}
			if (data.containsKey("premises")) {
				address.setPremises(((String) data.get("premises")));
			}
			if (data.containsKey("postal_code")) {
				address.setPostalCode(((String) data.get("postal_code")));
			}
			if (data.containsKey("country_code")) {
				address.setCountryCode(((String) data.get("country_code")));
			}
			if (data.containsKey("country_name")) {
				address.setCountryName(((String) data.get("country_name")));
			}
			if (data.containsKey("phone")) {
				address.setPhone(((String) data.get("phone")));
			}
			if (data.containsKey("url")) {
				address.setUrl(((String) data.get("url")));
			}
			if (data.containsKey("latitude")) {
				// The cast is to Double because serialize writes the double from getLatitude, and
				// Jackson reads a JSON floating-point number into an untyped Map as a Double.
				address.setLatitude((Double) data.get("latitude"));
			}
			if (data.containsKey("longitude")) {
				address.setLongitude((Double) data.get("longitude"));
			}
			if (data.containsKey("address_lines")) {
				@SuppressWarnings("unchecked")
				Iterable<String> addressLines = (List<String>) data.get("address_lines");
				int i = 0;
				for (String addressLine : addressLines) {
					address.setAddressLine(i, addressLine);
					++i;
				}
			}
			return Optional.of(address);
		} catch (Exception e) {
			Timber.e(e, "Json error inflating address preference");
		}
		return Optional.empty();
	}

	@Override
	public String serialize(Optional<Address> value) {
		if (value.isPresent()) {
			try {
				Address address = value.get();
				Locale locale = address.getLocale();
				// An address without a locale cannot be rebuilt by deserialize, so it is stored as
				// "<empty>".
				if (locale == null) {
					Timber.wtf("Null locale encountered in address");
					return "<empty>";
				}

				Map<String, Object> data = new HashMap<>(24);
				data.put("locale_lang", locale.getLanguage());
				data.put("locale_country", locale.getCountry());
				data.put("locale_variant", locale.getVariant());

				putIfNotNull(data, "feature_name", address.getFeatureName());
				putIfNotNull(data, "admin_area", address.getAdminArea());
				putIfNotNull(data, "sub_admin_area", address.getSubAdminArea());
				putIfNotNull(data, "locality", address.getLocality());
				putIfNotNull(data, "sub_locality", address.getSubLocality());
				putIfNotNull(data, "thoroughfare", address.getThoroughfare());
				putIfNotNull(data, "sub_thoroughfare", address.getSubThoroughfare());
				putIfNotNull(data, "premises", address.getPremises());
				putIfNotNull(data, "postal_code", address.getPostalCode());
				putIfNotNull(data, "country_code", address.getCountryCode());
				putIfNotNull(data, "country_name", address.getCountryName());
				putIfNotNull(data, "phone", address.getPhone());
				putIfNotNull(data, "url", address.getUrl());

				// The key is written only when the value is set. deserialize then leaves latitude
				// unset, so hasLatitude stays false after a round trip instead of becoming true
				// with 0.0.
				if (address.hasLatitude()) {
					data.put("latitude", address.getLatitude());
				}
				if (address.hasLongitude()) {
					data.put("longitude", address.getLongitude());
				}

				// getMaxAddressLineIndex() is the last used index, or -1 when there are no lines
				int maxLines = address.getMaxAddressLineIndex();
				if (maxLines >= 0) {
					// The list is sized for indices 0 through maxLines. For example, maxLines 2
					// stores three entries, for indices 0, 1 and 2.
					List<String> addressLines = new ArrayList<>(maxLines + 1);
					for (int i = 0; i <= maxLines; ++i) {
						addressLines.add(address.getAddressLine(i));
					}
					data.put("address_lines", addressLines);
				}
				return mapper.writeValueAsString(data);
			} catch (Exception e) {
				Timber.e(e, "Json error flattening address preference");
			}
		}
		// An empty Optional and a failed write both save the marker, so any earlier value is
		// replaced by "no address".
		return "<empty>";
	}
}
