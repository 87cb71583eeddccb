/*
 * Holds cities in groups: the outer list holds CityGroup entries, each with a name and its own
 * list of City entries, and each City pairs a name with a weatherid. Reading a city takes
 * getList(), then a group, then getCitys(). Any of these lists may be null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Cities for the weather screens, grouped by initial letter.
 */
public class CityEntity implements Serializable {

    /**
     * Null until set; nothing here sorts the groups or checks them.
     */
    private List<CityGroup> list;

    public List<CityGroup> getList() {
        return list;
    }

    public void setList(List<CityGroup> list) {
        this.list = list;
    }

    public static class CityGroup implements Serializable {

        private String name;
        /**
         * The field is spelled citys, and its getter and setter use the same spelling.
         */
        private List<City> citys;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<City> getCitys() {
            return citys;
        }

        public void setCitys(List<City> citys) {
            this.citys = citys;
        }

        public static class City implements Serializable {

            private String name;
            /**
             * Held as a String, so an id with leading zeros keeps them.
             */
            private String weatherid;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getWeatherid() {
                return weatherid;
            }

            public void setWeatherid(String weatherid) {
                this.weatherid = weatherid;
            }
        }
    }
}
