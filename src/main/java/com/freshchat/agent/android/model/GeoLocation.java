/*
 * City, state and country strings for a location, with getters and no setters.
 */
package com.freshchat.agent.android.model;

public class GeoLocation {

    private String city;
    private String state;
    private String country;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }
}
