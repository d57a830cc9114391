package ads.pool;

import java.util.LinkedList;

/**
 * The app's own promotion entries shown in the history list. Each shown entry is taken out of
 * its pool; installed apps are kept apart from the ones still to download.
 */
public class AdPool {

    public static final LinkedList<AdEntry> availableAds = new LinkedList<>();

    public static final LinkedList<AdEntry> installedAds = new LinkedList<>();

    /**
     * One promoted app. An entry has either a remote icon (iconUrl) or a bundled one (iconRes).
     */
    public static class AdEntry {
        public String packageName;
        public boolean installed;
        public String appName;
        public String description;
        public String iconUrl;
        public int iconRes;

        /**
         * Callers pass null: the argument carries nothing.
         */
        public AdEntry(Object unused) {
        }
    }
}
