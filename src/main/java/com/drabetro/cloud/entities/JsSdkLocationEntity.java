/*
 * Wraps a location answer as a state flag and a nested JSLocation. JsSdkPictureEntity.Imgs reuses
 * the nested type for a picture's position, so changing its fields changes both shapes. state and
 * data are set separately, and data may be null whatever state says.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class JsSdkLocationEntity implements Serializable {

    private boolean state;
    private JSLocation data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public JSLocation getData() {
        return data;
    }

    public void setData(JSLocation data) {
        this.data = data;
    }

    public static class JSLocation implements Serializable {

        /**
         * latitude and longitude are primitive doubles, so an unset position reads as 0.0, 0.0
         * rather than null. Use state or another field to tell a real position from none.
         */
        private double latitude;
        private double longitude;
        private String country;
        private String city;
        private String area;
        private String address;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
