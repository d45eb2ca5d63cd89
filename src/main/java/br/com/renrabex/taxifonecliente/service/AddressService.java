package br.com.renrabex.taxifonecliente.service;

import android.location.Address;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;
import java.util.List;

public class AddressService {

    /**
     * Sorts the list in place, nearest to the point first. Without a point the order stays.
     */
    public static void sortByDistance(List<Address> addresses, LatLng point) {
        if (point == null) {
            return;
        }
        addresses.sort(Comparator.comparingDouble(address -> {
            final float[] results = new float[1];
            Location.distanceBetween(point.latitude, point.longitude,
                    address.getLatitude(), address.getLongitude(), results);
            return results[0];
        }));
    }

}
