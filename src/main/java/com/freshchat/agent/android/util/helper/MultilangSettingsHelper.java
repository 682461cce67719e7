/*
 * Keeps one MultilangSettings object in a lazily created singleton and reports its default locale
 * as a version, with -1 meaning no usable value.
 */
package com.freshchat.agent.android.util.helper;

import com.freshchat.agent.android.model.MultilangSettings;

public class MultilangSettingsHelper {

    private MultilangSettings settings;

    private static MultilangSettingsHelper instance;

    private MultilangSettingsHelper(){

    }

    public static MultilangSettingsHelper getInstance() {
        if(instance == null) {
            synchronized (MultilangSettingsHelper.class) {
                if(instance == null) {
                    instance = new MultilangSettingsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Drops only the static reference, so holders already obtained keep their settings, while the
     * next getInstance call creates one with none.
     */
    public void reset() {
        instance = null;
    }

    public long getVersion() {
        if(settings != null && settings.getDefaultLocale() != 0L) {
            return settings.getDefaultLocale();
        }
        return -1L;
    }

    public void setSettings(MultilangSettings settings) {
        this.settings = settings;
    }

}
