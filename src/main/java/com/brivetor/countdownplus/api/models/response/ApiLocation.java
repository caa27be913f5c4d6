/*
 * Holds one event location from the API: address strings plus a coordinates map, each with a plain
 * getter and setter and no checks or conversion. Every field starts null and stays null until its
 * setter runs, so readers must handle null for any of them.
 */
package com.brivetor.countdownplus.api.models.response;

import java.util.Map;

/**
 * A place as sent with events. coordinates holds "latitude" and "longitude".
 */
public class ApiLocation {

    private String name;

    private String formattedEntry;

    private String street;

    private String city;

    private String state;

    private String stateCode;

    private String postalCode;

    private String countryName;

    private String countryCode;

    /**
     * Values are typed Object, so no numeric type is enforced. Readers must check and cast
     * "latitude" and "longitude" themselves, and the map itself may be null or lack either key.
     */
    private Map<String, Object> coordinates;

    public String getCity() {
        return city;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through the result alter this
     * object.
     */
    public Map<String, Object> getCoordinates() {
        return coordinates;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getFormattedEntry() {
        return formattedEntry;
    }

    public String getName() {
        return name;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getState() {
        return state;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getStreet() {
        return street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Keeps the caller's map rather than copying it, so later changes to that map show through
     * this object.
     */
    public void setCoordinates(Map<String, Object> coordinates) {
        this.coordinates = coordinates;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setFormattedEntry(String formattedEntry) {
        this.formattedEntry = formattedEntry;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
