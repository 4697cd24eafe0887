/*
 * Builds, once and on first use, a fixed city list from a static table and derives the zone list
 * from it in the same pass; both are then only read, through unmodifiable views. A new zone starts
 * only when a row's offset differs from the row before, so the zones depend on the table staying
 * grouped by offset. With the current 33 rows all having distinct offsets, each city's id equals
 * its zone's id; for example, the GMT+05:30 row is city 21 and zone 21.
 */
package com.mm.android.easy4ip.share.helper;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The time zones a device can be set to. Cities are listed by offset, each with its "GMT+hh:mm"
 * zone; a city's id is its place in the list (the device's area index). Zones are the distinct
 * offsets, in the same order, and a zone's id is the time-zone number sent to the device.
 */
public class CityHelper {
    /**
     * Each row is {offset, city names}; inserting, removing or reordering rows shifts the city and
     * zone ids of every later row.
     */
    private static final String[][] CITIES = {
            {"GMT-12:00", "International Date Line West"},
            {"GMT-11:00", "Midway Island, Samoa"},
            {"GMT-10:00", "Hawaii"},
            {"GMT-09:00", "Alaska"},
            {"GMT-08:00", "Pacific Time (US & Canada)"},
            {"GMT-07:00", "Mountain Time (US & Canada)"},
            {"GMT-06:00", "Central Time (US & Canada), Mexico City"},
            {"GMT-05:00", "Eastern Time (US & Canada), Bogota, Lima"},
            {"GMT-04:00", "Atlantic Time (Canada), Caracas, La Paz"},
            {"GMT-03:30", "Newfoundland"},
            {"GMT-03:00", "Brasilia, Buenos Aires"},
            {"GMT-02:00", "Mid-Atlantic"},
            {"GMT-01:00", "Azores, Cape Verde Islands"},
            {"GMT+00:00", "London, Lisbon, Dublin, Casablanca"},
            {"GMT+01:00", "Amsterdam, Berlin, Paris, Rome, Madrid"},
            {"GMT+02:00", "Athens, Cairo, Helsinki, Jerusalem"},
            {"GMT+03:00", "Moscow, Baghdad, Nairobi, Riyadh"},
            {"GMT+03:30", "Tehran"},
            {"GMT+04:00", "Abu Dhabi, Muscat, Baku"},
            {"GMT+04:30", "Kabul"},
            {"GMT+05:00", "Islamabad, Karachi, Tashkent"},
            {"GMT+05:30", "Chennai, Kolkata, Mumbai, New Delhi"},
            {"GMT+05:45", "Kathmandu"},
            {"GMT+06:00", "Almaty, Dhaka"},
            {"GMT+06:30", "Yangon"},
            {"GMT+07:00", "Bangkok, Hanoi, Jakarta"},
            {"GMT+08:00", "Beijing, Hong Kong, Singapore, Perth"},
            {"GMT+09:00", "Tokyo, Seoul, Osaka"},
            {"GMT+09:30", "Adelaide, Darwin"},
            {"GMT+10:00", "Brisbane, Canberra, Melbourne, Sydney"},
            {"GMT+11:00", "Magadan, Solomon Islands"},
            {"GMT+12:00", "Auckland, Wellington, Fiji"},
            {"GMT+13:00", "Nuku'alofa"},
    };

    /**
     * Built on the first getHelper call and then kept for the process's life.
     */
    private static CityHelper sHelper;
    /**
     * Filled only in the constructor; after that, callers see it only through an unmodifiable
     * view.
     */
    private final List<City> mCities = new ArrayList<City>();
    private final List<Zone> mZones = new ArrayList<Zone>();

    /**
     * Serializable, so a City can be written into an Intent or Bundle extra; its fields are final,
     * so it never changes once built.
     */
    public static class City implements Serializable {
        private final int id;
        private final String timeZone;
        private final String name;

        City(int id, String timeZone, String name) {
            this.id = id;
            this.timeZone = timeZone;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Unlike City, Zone is not Serializable, so it cannot go into an extra as it is.
     */
    public static class Zone {
        private final int id;
        private final String name;

        Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    private CityHelper() {
        for (int i = 0; i < CITIES.length; i++) {
            mCities.add(new City(i, CITIES[i][0], CITIES[i][1]));
            // Compares against the last zone only: two adjacent rows with the same offset add one
            // zone, while the same offset in separate rows would add two.
            if (mZones.isEmpty() || !mZones.get(mZones.size() - 1).getName().equals(CITIES[i][0])) {
                // The size before the add gives consecutive ids from 0, so a zone's id is its
                // index in the list.
                mZones.add(new Zone(mZones.size(), CITIES[i][0]));
            }
        }
    }

    /**
     * Synchronized, so two threads calling this first at the same time still share one instance
     * and one pass over the table.
     */
    public static synchronized CityHelper getHelper() {
        if (sHelper == null) {
            sHelper = new CityHelper();
        }
        return sHelper;
    }

    public List<City> getCityList(Context context) {
        // The view throws UnsupportedOperationException on any change, which keeps each city's id
        // equal to its index.
        return Collections.unmodifiableList(mCities);
    }

    public List<Zone> getZoneList(Context context) {
        return Collections.unmodifiableList(mZones);
    }
}
