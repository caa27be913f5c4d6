/*
 * Converts an optional model of type T to and from a stored string. serialize writes the model as
 * JSON with the mapper and passes the text through StringCipher.encryptLenient with the adapter's
 * key, and deserialize applies decryptLenient and then parses. "<empty>" stands for no value. A
 * failure on either side is logged and yields the marker or an empty Optional, and a JSON null
 * also reads back as empty through ofNullable. getKey lets AppPreferences use one string for both
 * the preference entry and the cipher.
 */
package app.prefs.adapters;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.StringCipher;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.annimon.stream.Optional;
import com.f2prateek.rx.preferences2.Preference;
import timber.log.Timber;

public class JsonPreferenceAdapter<T> implements Preference.Converter<Optional<T>> {

	private final App app;
	private final ObjectMapper mapper;
	private final String key;
	private final Class<T> type;

	public JsonPreferenceAdapter(App app, ObjectMapper mapper, String key, Class<T> type) {
		this.app = app;
		this.mapper = mapper;
		this.key = key;
		this.type = type;
	}

	@Override
	public Optional<T> deserialize(String serializedValue) {
		if (serializedValue.equals("<empty>")) {
			return Optional.empty();
		}
		try {
			String decryptedValue = StringCipher.decryptLenient(this.app, this.key, serializedValue);
			return Optional.ofNullable(this.mapper.readValue(decryptedValue, type));
		} catch (Exception e) {
			Timber.e(e, "Error inflating access token preference key '%s'", key);
		}
		return Optional.empty();
	}

	final String getKey() {
		return key;
	}

	@Override
	public String serialize(Optional<T> value) {
		try {
			if (value.isPresent()) {
				T model = value.get();
				String plainTextJson = this.mapper.writeValueAsString(model);
				return StringCipher.encryptLenient(this.app, this.key, plainTextJson);
			}
		} catch (Exception e) {
			Timber.e(e, "Error serializing jackson preference key '%s", key);
		}
		return "<empty>";
	}
}
