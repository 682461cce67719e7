package com.freshchat.agent.android.util;

import com.freshchat.agent.android.util.parser.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Names a country from the code a customer's location gives, by the code-to-name map of the
 * remote config. A code the map does not name is returned as it is.
 */
public class CountryCodeResolver {

    private static CountryCodeResolver instance;

    public static synchronized CountryCodeResolver getInstance() {
        if (instance == null) {
            instance = new CountryCodeResolver();
        }
        return instance;
    }

    public String getCountryName(String countryCode) {
        if (StringUtils.isBlank(countryCode)) {
            return countryCode;
        }
        try {
            Map<String, String> names = GsonProvider.createGson().fromJson(RemoteConfigProvider.getCountryCodeToCountryNameMap(),
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            if (names != null && StringUtils.isNotBlank(names.get(countryCode))) {
                return names.get(countryCode);
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        return countryCode;
    }
}
