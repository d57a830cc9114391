package app.config.model;

import e.c.f.d0.b;

public class StatsConfig {
    @b("enabled")
    public boolean enabled;
    @b("aggregation_filters")
    public String[] aggregationFilters;
    @b("aggregation_time_windows")
    public int[] aggregationTimeWindows;
    @b("view_limit")
    public ViewLimit viewLimit;
    /**
     * Per-connection limits; an absent key reads as 0.
     */
    public static class ViewLimit {
        @b("device")
        public int  deviceLimit;
        @b("wifi")
        public int wifiLimit;
        @b("mobile")
        public int mobileLimit;
    }
}
