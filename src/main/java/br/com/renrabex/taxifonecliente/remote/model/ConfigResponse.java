/*
 * Holds the geocoding and map keys; the test stores config JSON with these same field names, and
 * TaxifoneGeocoder.create picks the geocoder from them.
 */
package br.com.renrabex.taxifonecliente.remote.model;

public class ConfigResponse {

    private String geocodeKeyHereNew;
    private String geocodeKeyHere;
    private String geocodeTokenHere;
    private String geocodeKeyGoogle;
    private String mapKey;

    public String getGeocodeKeyHereNew() {
        return geocodeKeyHereNew;
    }

    public String getGeocodeKeyHere() {
        return geocodeKeyHere;
    }

    public String getGeocodeTokenHere() {
        return geocodeTokenHere;
    }

    public String getGeocodeKeyGoogle() {
        return geocodeKeyGoogle;
    }

    public String getMapKey() {
        return mapKey;
    }

}
