/*
 * Describes a placeholder through five strings: category, key, friendly key, alternative text and
 * key type. clone builds a new object through the setters, and equals and hashCode both cover all
 * five fields, so a clone compares equal to its source.
 */
package com.freshchat.agent.android.reqres.model;

import java.util.Objects;

public class PlaceHolderMeta implements Cloneable {
    private String category;
    private String key;
    private String keyFriendly;
    private String altText;
    private String keyType;

    @Override
    public PlaceHolderMeta clone() throws CloneNotSupportedException {
        // A fresh instance is built instead of calling super.clone, so the declared
        // CloneNotSupportedException is not thrown here, and the copy shares the same String
        // references.
        PlaceHolderMeta placeHolderMeta = new PlaceHolderMeta();
        placeHolderMeta.setCategory(this.category);
        placeHolderMeta.setKey(this.key);
        placeHolderMeta.setKeyType(this.keyType);
        placeHolderMeta.setKeyFriendly(this.keyFriendly);
        placeHolderMeta.setAltText(this.altText);
        return placeHolderMeta;
    }

    public String getAltText() {
        return this.altText;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaceHolderMeta)) {
            return false;
        }
        PlaceHolderMeta placeHolderMeta = (PlaceHolderMeta) obj;
        // A mismatch in any of the five fields makes the objects unequal. Each field is compared
        // with Objects.equals, so null matches only null.
        if (!Objects.equals(getKey(), placeHolderMeta.getKey()) || !Objects.equals(getKeyFriendly(), placeHolderMeta.getKeyFriendly()) || !Objects.equals(getKeyType(), placeHolderMeta.getKeyType()) || !Objects.equals(getCategory(), placeHolderMeta.getCategory()) || !Objects.equals(getAltText(), placeHolderMeta.getAltText())) {
            return false;
        }
        return true;
    }

    public String getCategory() {
        return this.category;
    }

    public String getKey() {
        return this.key;
    }

    public String getKeyFriendly() {
        return this.keyFriendly;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hashes. A
        // field added to equals must be added here too.
        return Objects.hash(new Object[]{getKey(), getKeyFriendly(), getKeyType(), getCategory(), getAltText()});
    }

    public String getKeyType() {
        return this.keyType;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyFriendly(String keyFriendly) {
        this.keyFriendly = keyFriendly;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }
}
