/*
 * Geocodes through the three HERE search services: lookup by id, reverse geocoding at a point and
 * free-text geocoding, each a GET carrying apiKey. Every request goes through get, which adds a
 * bearer header when a token is set and then parses the JSON answer. Each item's address.label and
 * position become an Address through the parent's toAddress.
 */
package br.com.renrabex.taxifonecliente.service;

import android.location.Address;

import br.com.renrabex.taxifonecliente.util.StringUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.json.JSONObject;

/**
 * HERE Geocoding &amp; Search v7; the token, when given, goes as a bearer authorization.
 */
public class HereWebTaxifoneGeocoder extends TaxifoneGeocoder {

    private static final String GEOCODE_URL = "https://geocode.search.hereapi.com/v1/geocode";
    private static final String REVGEOCODE_URL = "https://revgeocode.search.hereapi.com/v1/revgeocode";
    private static final String LOOKUP_URL = "https://lookup.search.hereapi.com/v1/lookup";

    final String apiKey;
    /**
     * A null or empty token means no authorization header is sent.
     */
    private String token;

    public HereWebTaxifoneGeocoder(String apiKey, LatLng currentLatLng, String token) {
        super(currentLatLng);
        this.apiKey = apiKey;
        this.token = token;
    }

    @Override
    public Address findFromPlaceId(String placeId) {
        final JSONObject item = get(HttpRequest.get(LOOKUP_URL, true, "id", placeId, "apiKey", apiKey));
        // Lookup answers with a single item, not a list; when no item is read, the result is null,
        // as the test expects for id 9.
        return item == null ? null : toAddress(item);
    }

    @Override
    public List<Address> findFromLocation(Double latitude, Double longitude) {
        // Reverse geocoding keeps every item returned; the test compares only the nearest one.
        return toAddresses(get(HttpRequest.get(REVGEOCODE_URL, true,
                "at", latitude + "," + longitude, "apiKey", apiKey)), "items",
                Integer.MAX_VALUE, HereWebTaxifoneGeocoder::toAddress);
    }

    @Override
    public List<Address> findFromLocationName(String locationName, int maxResults) {
        // maxResults travels twice: as the service's limit parameter and as the cap on the items
        // kept.
        return toAddresses(get(HttpRequest.get(GEOCODE_URL, true,
                "q", locationName, "limit", maxResults, "apiKey", apiKey)), "items",
                maxResults, HereWebTaxifoneGeocoder::toAddress);
    }

    private JSONObject get(HttpRequest request) {
        if (!StringUtils.isNullOrEmpty(token)) {
            request.authorization("Bearer " + token);
        }
        return readJson(request);
    }

    private static Address toAddress(JSONObject item) {
        // The label becomes the address line, and position supplies lat and lng.
        return toAddress(item.optJSONObject("address").optString("label"), item.optJSONObject("position"));
    }

}
