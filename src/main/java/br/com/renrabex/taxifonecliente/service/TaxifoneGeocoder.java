/*
 * Abstract base for geocoders that turn place ids, coordinates or free text into Android Address
 * objects, with a factory that picks a web-backed implementation from the "config" object stored
 * in preferences. Subclasses supply the three lookups. The base joins address parts into one query
 * and sorts results by distance from the stored position. Static helpers read a 200 JSON response
 * and map a named JSON array to at most maxResults addresses.
 */
package br.com.renrabex.taxifonecliente.service;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.model.LatLng;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TaxifoneGeocoder {

    /**
     * Reference point for distance sorting; it is null when the instance comes from
     * create(Context).
     */
    protected LatLng currentLatLng;

    public TaxifoneGeocoder(LatLng currentLatLng) {
        this.currentLatLng = currentLatLng;
    }

    public static TaxifoneGeocoder create(Context context) {
        return create(null, context);
    }

    public static TaxifoneGeocoder create(LatLng latLng, Context context) {
        // The stored config is dereferenced directly, so it must exist before create is called.
        ConfigResponse config = PreferencesUtils.getObject("config", ConfigResponse.class);

        // Precedence is the new HERE key, then the older HERE key (both with the HERE token), then
        // the Google geocode key, then the general map key. The Google key is checked only for
        // null, so an empty one is still chosen.
        if (!StringUtils.isNullOrEmpty(config.getGeocodeKeyHereNew())) {
            return new HereWebTaxifoneGeocoder(config.getGeocodeKeyHereNew(), latLng, config.getGeocodeTokenHere());
        } else if (!StringUtils.isNullOrEmpty(config.getGeocodeKeyHere())) {
            return new HereWebTaxifoneGeocoder(config.getGeocodeKeyHere(), latLng, config.getGeocodeTokenHere());
        } else if (config.getGeocodeKeyGoogle() != null) {
            return createGoogleGeocoder(config.getGeocodeKeyGoogle(), latLng, context);
        } else {
            return createGoogleGeocoder(config.getMapKey(), latLng, context);
        }
    }

    public static TaxifoneGeocoder createGoogleGeocoder(String apiKey, LatLng latLng, Context context){
        return new GoogleWebTaxifoneGeocoder(apiKey, latLng);
    }

    public List<Address> findFromLocationComponents(int maxResults, String... param) {
        final List<String> params = new ArrayList<>();
        // Null parts are skipped but empty strings are kept; for example ("Rua A", null, "Centro")
        // becomes "Rua A, Centro".
        for (String str: param) {
            if (str != null) {
                params.add(str);
            }
        }
        String joined = TextUtils.join(", ", params);
        return findFromLocationName(joined, maxResults);
    }

    public abstract Address findFromPlaceId(String placeId);

    public abstract List<Address> findFromLocation(Double latitude, Double longitude);

    public abstract List<Address> findFromLocationName(String locationName, int maxResults);

    public List<Address> findFromLocationNameAndSort(String locationName, int maxResults) {
        List<Address> addresses = findFromLocationName(locationName, maxResults);

        // result is placed in the same list
        AddressService.sortByDistance(addresses, currentLatLng);

        return addresses;
    }

    /** The JSON answer, or null unless 200. */
    protected static JSONObject readJson(HttpRequest request) {
        // Any non-200 code yields null, while a malformed body becomes a RuntimeException; a null
        // answer later maps to an empty list.
        if (request.code() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        try {
            return new JSONObject(request.body());
        } catch (JSONException e) {
            throw new RuntimeException("erro ao ler resposta do geocoder", e);
        }
    }

    protected static List<Address> toAddresses(JSONObject answer, String name, int maxResults,
                                               Function<JSONObject, Address> toAddress) {
        // A null answer or a missing or non-array entry under name gives an empty list.
        final JSONArray array = answer == null ? null : answer.optJSONArray(name);
        final List<Address> addresses = new ArrayList<>();
        // Stops at the smaller of the array length and maxResults; for example, 5 entries with
        // maxResults 3 give the first three, and maxResults 0 gives none.
        for (int i = 0; array != null && i < array.length() && i < maxResults; i++) {
            // optJSONObject returns null for an entry that is not an object, and that null is
            // passed to the mapper.
            addresses.add(toAddress.apply(array.optJSONObject(i)));
        }
        return addresses;
    }

    protected static Address toAddress(String addressLine, JSONObject position) {
        final Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, addressLine);
        // optDouble yields NaN when "lat" or "lng" is missing or not numeric.
        address.setLatitude(position.optDouble("lat"));
        address.setLongitude(position.optDouble("lng"));
        return address;
    }

}
