/*
 * Stores an optional string as itself, with "<empty>" marking no value, so a present string equal
 * to "<empty>" reads back as empty.
 */
package app.prefs.adapters;

import com.annimon.stream.Optional;
import com.f2prateek.rx.preferences2.Preference;

public class StringPreferenceAdapter implements Preference.Converter<Optional<String>> {

	@Override
	public Optional<String> deserialize(String serializedValue) {
		if (serializedValue.equals("<empty>")) {
			return Optional.empty();
		}
		return Optional.of(serializedValue);
	}

	@Override
	public String serialize(Optional<String> value) {
		return value.isPresent() ? value.get() : "<empty>";
	}
}
