// Stand-in for Google Analytics hit builders: each build() gives a plain map ("&t" is the hit type).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> m = new HashMap<>();
            m.put("&t", "screenview");
            return m;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> m = new HashMap<>();
        { m.put("&t", "event"); }
        public EventBuilder setCategory(String v) { m.put("&ec", v); return this; }
        public EventBuilder setAction(String v) { m.put("&ea", v); return this; }
        public EventBuilder setLabel(String v) { m.put("&el", v); return this; }
        public Map<String, String> build() { return new HashMap<>(m); }
    }

    public static class ExceptionBuilder {
        private final Map<String, String> m = new HashMap<>();
        { m.put("&t", "exception"); }
        public ExceptionBuilder setDescription(String v) { m.put("&exd", v); return this; }
        public ExceptionBuilder setFatal(boolean v) { m.put("&exf", v ? "1" : "0"); return this; }
        public Map<String, String> build() { return new HashMap<>(m); }
    }
}
