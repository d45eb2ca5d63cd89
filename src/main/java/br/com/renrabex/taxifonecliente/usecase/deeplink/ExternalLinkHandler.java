/*
 * Stores the parameters of an external link's query string in a dedicated SharedPreferences and
 * reads pickup and drop-off coordinates back from it. saveExternalParam parses name=value pairs
 * and rejects the whole query unless all four coordinate params parse as doubles; it then writes
 * every parsed pair, extra ones included. isActivated reports whether all four are stored, and the
 * point getters turn stored values into LatLng. clearData empties every key in that preferences
 * object, not just these params.
 */
package br.com.renrabex.taxifonecliente.usecase.deeplink;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import br.com.renrabex.taxifonecliente.util.LocaleUtil;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalLinkHandler {

    private static final String LAT_PICK_UP_PARAM  = "pickup_lat";
    private static final String LNG_PICKUP_PARAM   = "pickup_lng";
    private static final String LAT_DROPOFF_PARAM  = "dropoff_lat";
    private static final String LNG_DROPOFF_PARAM  = "dropoff_lng";

    /**
     * Each of these must be present and parse as a double for a query to be accepted, and must be
     * stored for isActivated to return true.
     */
    private static final String[] REQUIRED_PARAMS = new String[] {
            LAT_PICK_UP_PARAM,
            LNG_PICKUP_PARAM,
            LAT_DROPOFF_PARAM,
            LNG_DROPOFF_PARAM
    };

    private SharedPreferences externalPrefs;

    public ExternalLinkHandler(SharedPreferences sharedPreferences) {
        externalPrefs = sharedPreferences;
    }

    /**
     * When validation fails, nothing is written and the raw query goes into the exception.
     */
    public void saveExternalParam(String query) throws InvalidEncodedQueryString {
        Map<String, String> paramsMap = extractParamsFrom(query);
        if (! validateParamsData(paramsMap)) {
            throw new InvalidEncodedQueryString(query);
        }
        saveParamsOnSharedPrefs(paramsMap);
    }

    private static Map<String, String> extractParamsFrom(String query) {
        // Values are not URL-decoded. A duplicate name keeps its last value. For example,
        // "pickup_lat=-23.5&pickup_lng=-46.6&dropoff_lat=-23.6&dropoff_lng=-46.7" gives four
        // entries.
        String[] params =  query.split("&");

        Map<String, String> paramsMap = new HashMap<>();
        for (String param : params) {
            // Splits on every "=", so text after a second "=" is dropped: "a=b=c" gives value "b".
            String[] paramAndValue = param.split("=");
            String paramName = paramAndValue[0];
            // a param without value is kept with an empty one
            String paramValue = paramAndValue.length > 1 ? paramAndValue[1] : "";
            paramsMap.put(paramName, paramValue);
        }
        return paramsMap;
    }

    /**
     * Validates all required params ({@link #REQUIRED_PARAMS})
     * @return true if all params are valid (not null and double values) and false if any of them is null or not a double value
     */
    private boolean validateParamsData(Map<String, String> paramsMap) {
        for (String param : REQUIRED_PARAMS) {
            String paramValue = paramsMap.get(param);
            // A missing or empty value fails because parseDouble rejects both; strings such as
            // "NaN" or "Infinity" pass.
            if (! isValueDouble(paramValue)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isValueDouble(String paramValue) {
        if (paramValue == null) {
            return false;
        }
        try {
            Double.parseDouble(paramValue);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void saveParamsOnSharedPrefs(Map<String,String> paramsMap) {
        SharedPreferences.Editor editor = externalPrefs.edit();
        for (Map.Entry<String,String> entry : paramsMap.entrySet()) {
            String paramName = entry.getKey();
            String paramValue = entry.getValue();
            editor.putString(paramName, paramValue);
        }
        // apply updates the in-memory values at once and writes to disk asynchronously.
        editor.apply();
    }

    public boolean isActivated() {
        for (String param : REQUIRED_PARAMS) {
            // Only presence is checked here; the format was checked when the values were saved.
            if (externalPrefs.getString(param, null) == null) {
                return false;
            }
        }
        return true;
    }

    public LatLng getPointFromOrigin() {
        return getPointFromPrefs(LAT_PICK_UP_PARAM, LNG_PICKUP_PARAM);
    }

    public LatLng getPointFromDestination() {
        return getPointFromPrefs(LAT_DROPOFF_PARAM, LNG_DROPOFF_PARAM);
    }

    /**
     * A missing key reads as 0, so an inactive handler yields the point (0, 0).
     */
    private LatLng getPointFromPrefs(String latParam, String lngParam) {
        double latitude = getDoubleFromSharedPrefs(latParam);
        double longitude = getDoubleFromSharedPrefs(lngParam);
        return new LatLng(latitude, longitude);
    }

    private Address getAddressFromSharedPrefs(Context context, String latitudeParam, String longitudeParam) {
        Geocoder geocoder = new Geocoder(context, LocaleUtil.getCurrent(context));

        double lat = getDoubleFromSharedPrefs(latitudeParam);
        double lng = getDoubleFromSharedPrefs(longitudeParam);

        try {
            // Asks for at most three candidates; any exception, including geocoder I/O failure,
            // makes the method return null.
            List<Address> fromLocation = geocoder.getFromLocation(lat, lng, 3);

            Address betterAddress = null;

            int index = 0;
            // Keeps the candidate closest to the queried point, keeping the earlier one on ties;
            // an empty result list returns null.
            for (Address address : fromLocation) {
                System.out.println("["+(++index)+"]"+address);
                if (betterAddress == null) {
                    betterAddress = address;
                } else {
                    float[] previousDistance = getDistanceBetweenPoints(lat, lng, betterAddress);
                    float[] currentDistance = getDistanceBetweenPoints(lat, lng, address);
                    if (previousDistance[0] > currentDistance[0]) {
                        betterAddress = address;
                    }
                }
            }
            System.out.println("better Address = " + betterAddress);
            return betterAddress;

        } catch (Exception e) {
            return null;
        }
    }

    private static float[] getDistanceBetweenPoints(double lat, double lng, Address address) {
        // distanceBetween puts the distance in metres into results[0], which is the only element
        // read here.
        float[] results = new float[5];
        Location.distanceBetween(address.getLatitude(),
                address.getLongitude(), lat, lng, results);
        return results;
    }

    /**
     * Converts the query String Save on SharedPreferences on the specified field to a double value.
     * Note that without the check using {@link #isActivated()} it could be occur a
     * {@link NumberFormatException}
     */
    private Double getDoubleFromSharedPrefs(String paramName) {
        // A missing key defaults to "0", while a stored value that is not a number throws
        // NumberFormatException.
        String value = externalPrefs.getString(paramName, "0");
        return Double.parseDouble(value != null ? value : "0");
    }

    public void clearData() {
        externalPrefs.edit().clear().apply();
    }

}
