package com.renvenia.common.location;

/**
 * Where the device is: the street address, the coordinates ("lat,lng") and the region.
 */
public class LocationInfo {
    public String address;
    public String describe;
    public String country;
    public String province;
    public String city;
}
