// Stand-in for the Tencent location SDK's TencentLocation (com.tencent.map.geolocation), whose served AAR needs native code: one position fix, as a run or test builds it.
package com.tencent.map.geolocation;

/**
 * A fix with its address parts. Any part the run does not know may be null.
 */
public class TencentLocation {

    public static final int ERROR_OK = 0;

    private final double latitude;
    private final double longitude;
    private final String nation;
    private final String province;
    private final String city;
    private final String district;
    private final String town;
    private final String village;
    private final String street;
    private final String streetNo;
    private final String address;

    public TencentLocation(double latitude, double longitude, String nation, String province,
                           String city, String district, String town, String village,
                           String street, String streetNo, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.nation = nation;
        this.province = province;
        this.city = city;
        this.district = district;
        this.town = town;
        this.village = village;
        this.street = street;
        this.streetNo = streetNo;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNation() {
        return nation;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTown() {
        return town;
    }

    public String getVillage() {
        return village;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNo() {
        return streetNo;
    }

    public String getAddress() {
        return address;
    }
}
