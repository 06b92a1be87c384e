// Stand-in for Google Analytics' HitBuilders (com.google.android.gms.analytics).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> alanlar = new HashMap<String, String>();

        public EventBuilder() {
            alanlar.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            alanlar.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            alanlar.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            alanlar.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(alanlar);
        }
    }

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> alanlar = new HashMap<String, String>();
            alanlar.put("&t", "screenview");
            return alanlar;
        }
    }
}
