/*
 * Geocodes through Google's web API. Each of the three lookups becomes one GET on the same URL,
 * with a place_id, latlng or address parameter plus the key. The shared geocode method reads the
 * "results" array and turns each formatted_address and geometry.location into an Address through
 * the parent's toAddresses and toAddress.
 */
package br.com.renrabex.taxifonecliente.service;

import android.location.Address;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** Google Geocoding API. */
public class GoogleWebTaxifoneGeocoder extends TaxifoneGeocoder {

    private static final String GEOCODE_URL = "https://maps.googleapis.com/maps/api/geocode/json";

    /**
     * Sent as the key parameter on every request; it may be empty, as when the stored
     * geocodeKeyGoogle is ''.
     */
    final String apiKey;

    public GoogleWebTaxifoneGeocoder(String apiKey, LatLng currentLatLng) {
        super(currentLatLng);
        this.apiKey = apiKey;
    }

    @Override
    public Address findFromPlaceId(String placeId) {
        // Asks for at most one result; an unknown id leaves the list empty and gives null.
        final List<Address> addresses = geocode("place_id", placeId, 1);
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    @Override
    public List<Address> findFromLocation(Double latitude, Double longitude) {
        // Coordinates go as "lat,lng", e.g. "-23.5535,-46.6545"; every result is kept.
        return geocode("latlng", latitude + "," + longitude, Integer.MAX_VALUE);
    }

    @Override
    public List<Address> findFromLocationName(String locationName, int maxResults) {
        return geocode("address", locationName, maxResults);
    }

    /**
     * The true flag makes HttpRequest URL-encode the parameter values, so names with spaces or
     * commas pass intact.
     */
    private List<Address> geocode(String param, String value, int maxResults) {
        // ZERO_RESULTS and refused requests come without results
        return toAddresses(readJson(HttpRequest.get(GEOCODE_URL, true, param, value, "key", apiKey)), "results",
                maxResults, result -> toAddress(result.optString("formatted_address"),
                        result.optJSONObject("geometry").optJSONObject("location")));
    }

}
