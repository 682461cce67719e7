/*
 * Indexes placeholder metadata by a composed category.key string in a single shared registry; the
 * map is null until buildPlaceHolderMap runs and is replaced wholesale on each build.
 */
package com.freshchat.agent.android.util.helper;

import com.freshchat.agent.android.reqres.model.PlaceHolderMeta;
import com.freshchat.agent.android.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A singleton registry of place holders, keyed by "category.key"
 */
public class PlaceHolderRegistry {

    private static volatile PlaceHolderRegistry instance;

    private PlaceHolderRegistry() {}

    public static PlaceHolderRegistry getInstance() {
        if (instance == null) {
            synchronized (PlaceHolderRegistry.class) {
                if (instance == null) {
                    instance = new PlaceHolderRegistry();
                }
            }
        }
        return instance;
    }

    private Map<String, PlaceHolderMeta> placeHolders;

    public Map<String, PlaceHolderMeta> getPlaceHolders() {
        return placeHolders;
    }

    /**
     * Entries with a blank key or category are dropped, and a later entry with the same pair
     * overwrites an earlier one; for example category user and key name are stored under
     * user.name.
     */
    public void buildPlaceHolderMap(List<PlaceHolderMeta> placeHolders) {

        this.placeHolders = new HashMap<>();
        for (PlaceHolderMeta tmp : placeHolders) {
            String name = tmp.getKey();
            String category = tmp.getCategory();
            if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(category)) {
                String displayName = category + "." + name;
                this.placeHolders.put(displayName, tmp);
            }
        }
    }

}
