/*
 * Gson fills this model from the JSON keys named in the SerializedName annotations. Keys absent
 * from the JSON leave Java defaults: false, null arrays, a null viewLimit and zero limits.
 */
package app.config.model;

import com.google.gson.annotations.SerializedName;

public class StatsConfig {
    @SerializedName("enabled")
    public boolean enabled;
    @SerializedName("aggregation_filters")
    public String[] aggregationFilters;
    @SerializedName("aggregation_time_windows")
    public int[] aggregationTimeWindows;
    @SerializedName("view_limit")
    public ViewLimit viewLimit;
    public static class ViewLimit {
        @SerializedName("device")
        public int  deviceLimit;
        @SerializedName("wifi")
        public int wifiLimit;
        @SerializedName("mobile")
        public int mobileLimit;
    }
}
