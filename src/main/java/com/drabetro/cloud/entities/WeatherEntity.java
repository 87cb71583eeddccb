/*
 * Wraps one Weather object that holds a city's report and four days of forecast as flat fields.
 * Each day n from 1 to 4 repeats the same five fields, weekN, tempN, weatherN, windN and codeN, so
 * a caller reads a day through its numbered getters rather than by indexing a list. Temperatures,
 * wind and pm25 are text, so any numeric use needs parsing by the caller. Every member is a plain
 * accessor with no checks.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class WeatherEntity implements Serializable {

    /**
     * Null until set; callers must check it before reading any forecast field.
     */
    private Weather weather;

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    /**
     * Today (1) and the next three days (2 to 4); code is the weather icon code.
     */
    public static class Weather implements Serializable {

        private String city;
        /**
         * date and date_nl are two text fields kept side by side; neither is derived from the
         * other here.
         */
        private String date;
        private String date_nl;
        /**
         * Text rather than a number, so missing or non-numeric values pass through unchanged.
         */
        private String pm25;
        private String week1;
        private String temp1;
        private String weather1;
        private String wind1;
        /**
         * Defaults to 0 when unset, which cannot be told apart from an explicit code of 0.
         */
        private int code1;
        /**
         * The fields of day 2 mirror those of day 1. Adding a fifth day means adding five fields
         * and ten accessors in the same pattern.
         */
        private String week2;
        private String temp2;
        private String weather2;
        private String wind2;
        private int code2;
        private String week3;
        private String temp3;
        private String weather3;
        private String wind3;
        private int code3;
        private String week4;
        private String temp4;
        private String weather4;
        private String wind4;
        private int code4;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDate_nl() {
            return date_nl;
        }

        public void setDate_nl(String date_nl) {
            this.date_nl = date_nl;
        }

        public String getPm25() {
            return pm25;
        }

        public void setPm25(String pm25) {
            this.pm25 = pm25;
        }

        public String getWeek1() {
            return week1;
        }

        public void setWeek1(String week1) {
            this.week1 = week1;
        }

        public String getTemp1() {
            return temp1;
        }

        public void setTemp1(String temp1) {
            this.temp1 = temp1;
        }

        public String getWeather1() {
            return weather1;
        }

        public void setWeather1(String weather1) {
            this.weather1 = weather1;
        }

        public String getWind1() {
            return wind1;
        }

        public void setWind1(String wind1) {
            this.wind1 = wind1;
        }

        /**
         * Read with getWeather1 and getTemp1 for day 1; the fields are set independently, and
         * nothing here keeps them consistent.
         */
        public int getCode1() {
            return code1;
        }

        public void setCode1(int code1) {
            this.code1 = code1;
        }

        public String getWeek2() {
            return week2;
        }

        public void setWeek2(String week2) {
            this.week2 = week2;
        }

        public String getTemp2() {
            return temp2;
        }

        public void setTemp2(String temp2) {
            this.temp2 = temp2;
        }

        public String getWeather2() {
            return weather2;
        }

        public void setWeather2(String weather2) {
            this.weather2 = weather2;
        }

        public String getWind2() {
            return wind2;
        }

        public void setWind2(String wind2) {
            this.wind2 = wind2;
        }

        /**
         * Same default of 0 as code1 when day 2 carries no code.
         */
        public int getCode2() {
            return code2;
        }

        public void setCode2(int code2) {
            this.code2 = code2;
        }

        public String getWeek3() {
            return week3;
        }

        public void setWeek3(String week3) {
            this.week3 = week3;
        }

        public String getTemp3() {
            return temp3;
        }

        public void setTemp3(String temp3) {
            this.temp3 = temp3;
        }

        public String getWeather3() {
            return weather3;
        }

        public void setWeather3(String weather3) {
            this.weather3 = weather3;
        }

        public String getWind3() {
            return wind3;
        }

        public void setWind3(String wind3) {
            this.wind3 = wind3;
        }

        /**
         * Same default of 0 as code1 when day 3 carries no code.
         */
        public int getCode3() {
            return code3;
        }

        public void setCode3(int code3) {
            this.code3 = code3;
        }

        public String getWeek4() {
            return week4;
        }

        public void setWeek4(String week4) {
            this.week4 = week4;
        }

        public String getTemp4() {
            return temp4;
        }

        public void setTemp4(String temp4) {
            this.temp4 = temp4;
        }

        public String getWeather4() {
            return weather4;
        }

        public void setWeather4(String weather4) {
            this.weather4 = weather4;
        }

        public String getWind4() {
            return wind4;
        }

        public void setWind4(String wind4) {
            this.wind4 = wind4;
        }

        /**
         * Last of the numbered accessors; no field exists past day 4.
         */
        public int getCode4() {
            return code4;
        }

        public void setCode4(int code4) {
            this.code4 = code4;
        }
    }
}
