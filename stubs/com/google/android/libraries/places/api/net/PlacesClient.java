// Stand-in for the Google Places SDK (com.google.android.libraries.places.api.net.PlacesClient):
// the app calls none of its requests.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
