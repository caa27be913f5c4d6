/*
 * Place record holding address parts, optional coordinates, a name and tag, plus three nullable
 * ids of records that own it. Every setter, including setTag, calls markDirty only when the new
 * value differs from the stored one according to EqualityUtil.equal. hasReferences reports whether
 * any owner id is set, and isValid whether attach has stored a non-null DaoSession. Unlike Event
 * and Holiday it defines no equals or hashCode and no lazily loaded relations, so the owner ids
 * are plain values and two instances compare by reference.
 */
package com.brivetor.countdownplus.data.db.models;

import lib.common.util.EqualityUtil;

/**
 * Representation of a geographic location that events may reference.
 */
public class Location2 extends BaseEntity {
    /**
     * Primary key returned by getId; Event.getLocation loads a Location2 by the value of its own
     * locationId.
     */
    private Long locationId;

    private String uid;

    private String locationKey;

    private String address;

    private String city;

    private String region;

    private String country;

    private String postalCode;

    private String street;

    /**
     * Boxed, so a location without coordinates can keep latitude and longitude null.
     */
    private Double latitude;

    private Double longitude;

    private String name;

    /** Optional tag for this location. */
    private String tag;

    /** References to the owners of this location (may be null). */
    private Long countdownRef;

    private Long holidayRef;

    private Long reminderRef;

    public String getAddress() {
        return this.address;
    }

    public Long getCountdownRef() {
        return this.countdownRef;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public String getStreet() {
        return this.street;
    }

    public Long getHolidayRef() {
        return this.holidayRef;
    }

    public String getName() {
        return this.name;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public String getUid() {
        return this.uid;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCity() {
        return this.city;
    }

    public String getRegion() {
        return this.region;
    }

    public String getLocationKey() {
        return this.locationKey;
    }

    public Long getReminderRef() {
        return this.reminderRef;
    }

    /**
     * Assigns every column without markDirty; daoSession stays null, and isValid false, until
     * attach is called.
     */
    public Location2(Long locationId, String uid, String locationKey,
            String address, String city, String region,
            String country, String postalCode,
            String street, Double latitude,
            Double longitude, String name, String tag,
            Long countdownRef, Long holidayRef, Long reminderRef) {
        this.locationId = locationId;
        this.uid = uid;
        this.locationKey = locationKey;
        this.address = address;
        this.city = city;
        this.region = region;
        this.country = country;
        this.postalCode = postalCode;
        this.street = street;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.tag = tag;
        this.countdownRef = countdownRef;
        this.holidayRef = holidayRef;
        this.reminderRef = reminderRef;
    }

    public Location2() {
    }

    /**
     * Transient, so it is not persisted; set only by attach and read only by isValid.
     */
    private transient DaoSession daoSession;


    /**
     * Example: countdownRef 7 with the other two null gives true; all three null gives false.
     */
    public boolean hasReferences() {
        return countdownRef != null || holidayRef != null || reminderRef != null;
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public Long getId() {
        return locationId;
    }

    @Override
    public void setTag(String tag) {
        if (!EqualityUtil.equal(this.tag, tag)) {
            this.tag = tag;
            markDirty();
        }
    }

    public void setAddress(String address) {
        if (!EqualityUtil.equal(this.address, address)) {
            this.address = address;
            markDirty();
        }
    }

    /**
     * Setting a ref back to null turns hasReferences false once the other two refs are null as
     * well.
     */
    public void setCountdownRef(Long countdownRef) {
        if (!EqualityUtil.equal(this.countdownRef, countdownRef)) {
            this.countdownRef = countdownRef;
            markDirty();
        }
    }

    public void setPostalCode(String postalCode) {
        if (!EqualityUtil.equal(this.postalCode, postalCode)) {
            this.postalCode = postalCode;
            markDirty();
        }
    }

    public void setStreet(String street) {
        if (!EqualityUtil.equal(this.street, street)) {
            this.street = street;
            markDirty();
        }
    }

    public void setHolidayRef(Long holidayRef) {
        if (!EqualityUtil.equal(this.holidayRef, holidayRef)) {
            this.holidayRef = holidayRef;
            markDirty();
        }
    }

    public void setName(String name) {
        if (!EqualityUtil.equal(this.name, name)) {
            this.name = name;
            markDirty();
        }
    }

    public void setLocationId(Long locationId) {
        if (!EqualityUtil.equal(this.locationId, locationId)) {
            this.locationId = locationId;
            markDirty();
        }
    }

    public void setLatitude(Double latitude) {
        if (!EqualityUtil.equal(this.latitude, latitude)) {
            this.latitude = latitude;
            markDirty();
        }
    }

    public void setLongitude(Double longitude) {
        if (!EqualityUtil.equal(this.longitude, longitude)) {
            this.longitude = longitude;
            markDirty();
        }
    }

    public void setUid(String uid) {
        if (!EqualityUtil.equal(this.uid, uid)) {
            this.uid = uid;
            markDirty();
        }
    }

    @Override
    public boolean isValid() {
        // True exactly when attach was last called with a non-null session.
        return daoSession != null;
    }

    public void setCountry(String country) {
        if (!EqualityUtil.equal(this.country, country)) {
            this.country = country;
            markDirty();
        }
    }

    public void setCity(String city) {
        if (!EqualityUtil.equal(this.city, city)) {
            this.city = city;
            markDirty();
        }
    }


    public void setRegion(String region) {
        if (!EqualityUtil.equal(this.region, region)) {
            this.region = region;
            markDirty();
        }
    }

    public void setLocationKey(String locationKey) {
        if (!EqualityUtil.equal(this.locationKey, locationKey)) {
            this.locationKey = locationKey;
            markDirty();
        }
    }

    public void setReminderRef(Long reminderRef) {
        if (!EqualityUtil.equal(this.reminderRef, reminderRef)) {
            this.reminderRef = reminderRef;
            markDirty();
        }
    }

    /**
     * Passing null detaches this instance, making isValid return false.
     */
    public void attach(final DaoSession daoSession) {
        this.daoSession = daoSession;
        if (daoSession != null) {
            daoSession.getLocationDao();
        }
    }
}
