/*
 * Bean for a user's profile attributes on top of the inherited syncable ones: names, username, a
 * date-of-birth countdown string, follow state, subscriber count and untyped maps for images and
 * timezone. It has no logic beyond getters and setters.
 */
package com.brivetor.countdownplus.api.models.response;

import java.util.Map;

public class ApiUserAttributes extends ApiBaseSyncableAttributes {

    private boolean anonymous;
    private String dobCountdown;
    private String firstName;
    private boolean following;
    /**
     * Values are raw Objects, so readers must cast each entry to the type they expect.
     */
    private Map<String, Object> images;
    /**
     * The getter is isFollower() while the setter is setIsFollower(), so a binder that derives
     * names from accessors sees follower when reading and isFollower when writing.
     */
    private boolean isFollower;
    private String lastName;
    /**
     * Defaults to 0 when never set; nothing here rejects negative values.
     */
    private int numSubscribers;
    private Map<String, Object> timezone;
    private String username;

    public String getDobCountdown() {
        return dobCountdown;
    }

    public String getFirstName() {
        return firstName;
    }

    public Map<String, Object> getImages() {
        return images;
    }

    public String getLastName() {
        return lastName;
    }

    public int getNumSubscribers() {
        return numSubscribers;
    }

    public Map<String, Object> getTimezone() {
        return timezone;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isFollower() {
        return isFollower;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setDobCountdown(String dobCountdown) {
        this.dobCountdown = dobCountdown;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setImages(Map<String, Object> images) {
        this.images = images;
    }

    public void setIsFollower(boolean follower) {
        isFollower = follower;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNumSubscribers(int numSubscribers) {
        this.numSubscribers = numSubscribers;
    }

    public void setTimezone(Map<String, Object> timezone) {
        this.timezone = timezone;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
