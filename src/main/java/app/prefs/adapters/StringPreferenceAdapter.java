package app.prefs.adapters;

import e.b.a.e_2;
import e.d.a.a.g_2;

/**
 * Passes strings through unchanged, except the "<empty>" sentinel, which maps to no value both
 * ways.
 */
public class StringPreferenceAdapter implements g_2.a<e_2<String>> {

	@Override
	public e_2<String> a(String serializedValue) {
		if (serializedValue.equals("<empty>")) {
			return e_2.a();
		}
		return e_2.d(serializedValue);
	}

	@Override
	public String b(e_2<String> value) {
		return value.c() ? value.b() : "<empty>";
	}
}
