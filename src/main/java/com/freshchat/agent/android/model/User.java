/*
 * Holds one user's profile as Gson maps it from JSON, with @SerializedName renaming a few wire
 * keys such as manuallyDeactivated, usage_meta, kv_meta, device_meta and jwtUserAuthInfo. Both
 * getLabel and toString return getFullName, which joins the first and last names through
 * UserHelper. clone starts from a field-by-field copy, then gives the copy its own meta map, its
 * own three Tag lists holding cloned tags, and a rebuilt auth info. The platform meta maps,
 * groupIds and geoLocation stay shared between the copy and the source.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.util.Labeled;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class User implements Cloneable, Labeled {

    /**
     * Gson reads this flag from the "manuallyDeactivated" key, and isDeactivated returns it.
     */
    @SerializedName("manuallyDeactivated")
    private boolean deactivated;
    private String firstName;
    private String lastName;
    private String email;
    private String identifier;
    private String profilePicThumbUrl;
    private String profilePicUrl;
    /**
     * The three Tag lists start as empty lists, so they are non-null unless a setter or the
     * deserialized data replaces them.
     */
    @SerializedName("usage_meta")
    private List<Tag> usageProperties = new ArrayList<>();
    @SerializedName("kv_meta")
    private List<Tag> userProperties = new ArrayList<>();
    @SerializedName("device_meta")
    private List<Tag> deviceProperties = new ArrayList<>();

    /**
     * createdMillis, updatedMillis and lastSeenMillis are times in milliseconds, as the getter
     * comments below state.
     */
    private long createdMillis;
    private long id;
    private String ipAddress;
    private String notificationId;
    private int notificationType;
    private boolean present;
    private String phone;
    private String phoneCountry;
    @SerializedName("jwtUserAuthInfo")
    private UserAuthInfo userAuthInfo;

    public UserAuthInfo getUserAuthInfo() {
        return userAuthInfo;
    }

    public List<Tag> getUserProperties() {
        return userProperties;
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    /**
     * Returns the flag declared further down; Java allows a getter to come before its field.
     */
    public boolean isNameGenerated() {
        return isNameGenerated;
    }

    /**
     * clone does not copy these per-platform maps, so a cloned user shares them with its source.
     */
    private Map<String, String> deviceAndroidMeta;
    private Map<String, String> deviceIosMeta;
    private Map<String, String> deviceWebMeta;

    private boolean isNameGenerated;

    public boolean isPresent() {
        return present;
    }

    public boolean isShadowBanned() {
        return isShadowBanned;
    }

    private List<Long> groupIds;
    private long updatedMillis;
    private long lastSeenMillis;
    private GeoLocation geoLocation;

    /**
     * True only when identifier, email and phone are all blank; for example, a null identifier, an
     * empty email and phone "123" give false, because phone is not blank.
     */
    public boolean isIdentityEmpty() {
        return StringUtils.isBlank(identifier) && StringUtils.isBlank(email)
                && StringUtils.isBlank(phone);
    }

    private boolean isShadowBanned;

    /**
     * meta starts as an empty HashMap; setMeta swaps in the given map by reference without copying
     * it.
     */
    private Map<String, String> meta = new HashMap<>();

    public void setDeviceProperties(final List<Tag> deviceProperties) {
        this.deviceProperties = deviceProperties;
    }

    public void setMeta(final Map<String, String> meta) {
        this.meta = meta;
    }

    public void setUsageProperties(final List<Tag> usageProperties) {
        this.usageProperties = usageProperties;
    }

    public void setUserAuthInfo(final UserAuthInfo userAuthInfo) {
        this.userAuthInfo = userAuthInfo;
    }

    public void setUserProperties(final List<Tag> userProperties) {
        this.userProperties = userProperties;
    }

    /**
     * Satisfies Labeled with the full name, the same string that toString returns.
     */
    @Override
    public String getLabel() {
        return getFullName();
    }

    /**
     * super.clone copies every field shallowly first, and the steps below then replace the mutable
     * containers so that edits to the copy's lists and map stay out of the source.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        User clone = (User) super.clone();
        /*
            Deep copy all the complex structures like list, map
        */
        if (getUserAuthInfo() != null) {
            // UserAuthInfo holds only an int status, so a fresh instance takes the int read back
            // through AuthStatus.getInt.
            UserAuthInfo clonedUserAuthInfo = new UserAuthInfo();
            clonedUserAuthInfo.setAuthStatus(getUserAuthInfo().getAuthStatus().getInt());
            clone.setUserAuthInfo(clonedUserAuthInfo);
        }
        // Entries go one by one into a new HashMap; the String keys and values themselves are
        // immutable and can be shared.
        if (meta != null) {
            Map<String, String> clonedMeta = new HashMap<>();
            for (Map.Entry<String, String> entry : meta.entrySet()) {
                clonedMeta.put(entry.getKey(), entry.getValue());
            }
            clone.setMeta(clonedMeta);
        }
        // Each Tag is cloned, and the cast is needed because clone returns Object; when a list is
        // null, the copy keeps the null it got from super.clone.
        if (usageProperties != null) {
            List<Tag> clonedUsageProperties = new ArrayList<>();
            for (Tag tag : usageProperties) {
                clonedUsageProperties.add((Tag) tag.clone());
            }
            clone.setUsageProperties(clonedUsageProperties);
        }
        if (userProperties != null) {
            List<Tag> clonedUserProperties = new ArrayList<>();
            for (Tag tag : userProperties) {
                clonedUserProperties.add((Tag) tag.clone());
            }
            clone.setUserProperties(clonedUserProperties);
        }
        if (deviceProperties != null) {
            List<Tag> clonedDeviceProperties = new ArrayList<>();
            for (Tag tag : deviceProperties) {
                clonedDeviceProperties.add((Tag) tag.clone());
            }
            clone.setDeviceProperties(clonedDeviceProperties);
        }
        return clone;
    }

    /**
     * Returns the mills time at which the user has been created.
     *
     * @return mills
     */
    public long getCreatedMillis() {
        return createdMillis;
    }

    public Map<String, String> getDeviceAndroidMeta() {
        return deviceAndroidMeta;
    }

    public Map<String, String> getDeviceIosMeta() {
        return deviceIosMeta;
    }

    public Map<String, String> getDeviceWebMeta() {
        return deviceWebMeta;
    }

    /**
     * Returns the email address associated with the user
     *
     * @return email address
     */
    public String getEmail() {
        return email;
    }

    /**
     * Returns the first name
     *
     * @return first name
     * @see #getLastName()
     * @see #getFullName()
     */
    public String getFirstName() {
        return firstName;
    }

    public GeoLocation getGeoLocation() {
        return geoLocation;
    }

    /**
     * Returns the id of this user
     *
     * @return id
     */
    public long getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns the IP address of this user
     *
     * @return IP address
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Returns the last name
     *
     * @return last name.
     * @see #getFirstName()
     * @see #getFullName()
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Returns the mills time at which the user was last seen
     *
     * @return mills
     */
    public long getLastSeenMillis() {
        return lastSeenMillis;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    /**
     * Returns the complete name
     *
     * @return complete name
     * @see #getFirstName()
     * @see #getLastName()
     */
    public String getFullName() {
        // How null or empty name parts are joined is decided by UserHelper.joinNames.
        return UserHelper.joinNames(firstName, lastName);
    }

    @Override
    public String toString() {
        return getFullName();
    }

    /**
     * Return a phone number
     *
     * @return phone
     */
    public String getPhone() {
        return phone;
    }

    public String getPhoneCountry() {
        return phoneCountry;
    }

    public String getProfilePicThumbUrl() {
        return profilePicThumbUrl;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public List<Tag> getUsageProperties() {
        return usageProperties;
    }
}
