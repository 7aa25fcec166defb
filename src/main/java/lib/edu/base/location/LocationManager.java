/*
 * Picks the most recent last-known fix across the enabled location providers and turns it into a
 * LocationInfo. An address from the platform Geocoder is added when one is found. getInstance
 * hands out one lazily made instance. getLocationInfo never requests a new fix, and the geocoder
 * lookup runs on the calling thread.
 */
package lib.edu.base.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.renvenia.common.location.LocationInfo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.util.NetworkUtils;

/**
 * The device's last known location from Android's location service, with its address when the
 * geocoder knows it.
 */
public class LocationManager {

    private static LocationManager instance;

    /**
     * synchronized, so two threads cannot each create an instance.
     */
    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /** null when no location is known or the app may not read it. */
    public LocationInfo getLocationInfo() {
        Context context = NetworkUtils.getContext();
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // getProviders(true) lists only enabled providers, and the loop keeps the fix with the
            // latest time. A five-minute-old network fix therefore wins over an hour-old GPS fix.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            // Reading locations without permission throws SecurityException, which is treated the
            // same as having no fix.
            return null;
        }
        if (location == null) {
            return null;
        }
        LocationInfo info = new LocationInfo();
        // describe holds "latitude,longitude" whether or not the address lookup succeeds.
        info.describe = location.getLatitude() + "," + location.getLongitude();
        try {
            // Asks for at most one result, in the Chinese locale; only the first address fills the
            // fields.
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                info.address = address.getAddressLine(0);
                info.country = address.getCountryName();
                info.province = address.getAdminArea();
                info.city = address.getLocality();
            }
        } catch (IOException e) {
            // no address: the coordinates stay
        }
        return info;
    }
}
