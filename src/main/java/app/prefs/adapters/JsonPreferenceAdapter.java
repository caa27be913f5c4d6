package app.prefs.adapters;

import com.brivetor.countdownplus.app.App;
import com.brivetor.countdownplus.app.StringCipher;
import com.fasterxml.jackson.databind.ObjectMapper;

import e.b.a.e_2;
import e.d.a.a.g_2;
import l.a.a;

/**
 * Stores a Jackson-mapped object as JSON passed through StringCipher. The cipher key is the same
 * string as the preference key.
 */
public class JsonPreferenceAdapter<T> implements g_2.a<e_2<T>> {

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
	public e_2<T> a(String serializedValue) {
		if (serializedValue.equals("<empty>")) {
			return e_2.a();
		}
		try {
			// Decrypt first, then parse. This is the reverse of b, which serializes and then
			// encrypts.
			String decryptedValue = StringCipher.decryptLenient(this.app, this.key, serializedValue);
			return e_2.e(this.mapper.readValue(decryptedValue, type));
		} catch (Exception e) {
			a.c(e, "Error inflating access token preference key '%s'", key);
		}
		return e_2.a();
	}

	/**
	 * Lets callers use one string as both preference key and cipher key, so the two cannot drift
	 * apart.
	 */
	final String getKey() {
		return key;
	}

	@Override
	public String b(e_2<T> value) {
		try {
			if (value.c()) {
				T model = value.b();
				String plainTextJson = this.mapper.writeValueAsString(model);
				return StringCipher.encryptLenient(this.app, this.key, plainTextJson);
			}
		} catch (Exception e) {
			a.c(e, "Error serializing jackson preference key '%s", key);
		}
		return "<empty>";
	}
}
