/*
 * Runs an accessibility service that turns triggers into a copy session: a held hardware key, a
 * long-clicked system UI button, a notification action or a broadcast. startCopy either hands off
 * to ScreenshotActivity for OCR, or walks the active window's accessibility tree through the two
 * collectNodes methods. That walk gathers on-screen text into CopyNode objects, which
 * applyScanResult sends to CopyActivity. Every delayed step is posted to the handler created in
 * onCreate: retries while the root window is unusable or still rotating, the 400 ms key-hold check
 * and overlay requests. The counters retryCount, orientationRetries and nodeCount are instance
 * fields shared across those retries, while CopyBroadcastReceiver also drives the full-scan
 * floating widget through inherited service fields.
 */
package copy.paste.copytools.professionalcopy;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import copy.paste.copytools.professionalcopy.screenshot.ScreenshotActivity;

import androidx.core.app.NotificationCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.Arrays;

import app.copy.overlay.CopyNode;
import app.copy.overlay.CopyServiceNoFlagTask;
import app.copy.overlay.CopyServiceTask;
import app.copy.overlay.Utils;
import fullscan.service.FullScanModeHandler;
import fullscan.service.FullScanModeService;
import p100e.p106b.p107a.p108a.p115s.SelectNode;

public class UniversalCopyService extends FullScanModeService {

    /**
     * Id used by showCopyNotification, so posting again replaces the existing copy-mode
     * notification instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 0;

    /**
     * Posted by onKeyEvent when the configured key goes down; one instance is kept in
     * keyWatchRunnable so a release within 400 ms can cancel it with removeCallbacks.
     */
    public class PhysicalButtonRunnable implements Runnable {
        /**
         * Set from the parsed long_click_button preference just before each post, and only used as
         * the logged label.
         */
        public int keyCode;
        @Override
        public void run () {
            Utils.logEventWithLabel(getApplication(), "TRIGGER_DATA", "UC_PHYSICAL_BUTTON", "" + keyCode);
            // A null ocrMode makes startCopy resolve the mode from preferences, and orientation 0
            // skips the rotation check.
            startCopy(null, null, 0);
        }
    }

    /**
     * Posted by onAccessibilityEvent after a matching system UI long click; the name is the
     * preference value that matched the clicked view's content description.
     */
    public class SoftwareButtonRunnable implements Runnable {
        public final String buttonName;

        public SoftwareButtonRunnable(String buttonName) {
            this.buttonName = buttonName;
        }

        @Override
        public void run() {
            Utils.logEventWithLabel(getApplication(), "TRIGGER_DATA", "UC_SOFTWARE_BUTTON", buttonName);
            startCopy(null, null, 0);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public CopyBroadcastReceiver receiver;
    /**
     * Created lazily on the first matching key event and reused afterwards.
     */
    public PhysicalButtonRunnable keyWatchRunnable;
    /**
     * nodeCount caps a single tree walk at 10000 collected nodes. retryCount and
     * orientationRetries count 100 ms retries and each stops retrying at 20, so a window that
     * never becomes usable is given up on after about two seconds.
     */
    public int nodeCount = 0, retryCount = 0, orientationRetries = 0;
    /**
     * Every delayed retry, key-hold check and overlay request is posted here.
     */
    public Handler handler;
    /**
     * Event time of the last ACTION_DOWN of the watched key, in the KeyEvent uptime base; reset to
     * 0 on release.
     */
    public long lastKeyTime = 0l;

    /**
     * Shows the copy mode notification
     * @param context context in which the notification should be shown
     */
    public static void showCopyNotification(Context context)
    {
        int sdk = Build.VERSION.SDK_INT;
        String packageName = context.getPackageName();

        //Create a channel on API 26+
        if(sdk >= Build.VERSION_CODES.O)
        {
            CharSequence channelName = context.getString(R.string.app_name);
            String description = context.getString(R.string.popup_title);
            // Channel with minimum importance, hidden on the lock screen and without a badge;
            // every call recreates it under the same fixed id.
            NotificationChannel notificationChannel = new NotificationChannel("uc_copy_mode_channel", channelName, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setDescription(description);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.setShowBadge(false);

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The channel id is passed on every version; below API 26 the compat builder ignores it
        // and the priority set below applies instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "uc_copy_mode_channel");
        builder.setSmallIcon(R.drawable.ic_content_copy_white_24dp);

        builder.setVibrate(null);

        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setContentText(context.getResources().getString(R.string.notification_text));

        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);

        builder.setColor(context.getResources().getColor(R.color.colorPrimary));
        // Ongoing with auto-cancel off, so neither a swipe nor a tap dismisses the notification.
        builder.setOngoing(true);
        builder.setAutoCancel(false);

        // FLAG_IMMUTABLE exists from API 23, hence the version check; below that the
        // PendingIntents are created with no flags.
        int pendingIntentFlags = 0;
        if(sdk >= Build.VERSION_CODES.M)
        {
            pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }

        //OCR mode action
        Intent intent = new Intent(context, ScreenshotActivity.class);
        // The explicit component plus the package restriction keeps these intents inside the app.
        intent.setPackage(packageName);
        intent.putExtra("TRIGGER_TYPE", "UC_NOTIFICATION_BUTTON_OCR");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // NEW_TASK is required because a non-Activity context starts these; combined with
        // CLEAR_TASK, any existing task of the target activity is cleared first.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Request code 0 is shared with the normal-mode action, which works because the two
        // intents name different activities and so never match as the same PendingIntent.
        builder.addAction(2131230937, context.getString(R.string.menu_ocr_mode), PendingIntent.getActivity(context, 0, intent, pendingIntentFlags));

        //normal mode action
        Intent normalIntent = new Intent(context, StartCopyModeActivity.class);
        normalIntent.setPackage(packageName);
        normalIntent.putExtra("TRIGGER_TYPE", "UC_NOTIFICATION_BUTTON_NORMAL");
        normalIntent.putExtra("ocr_mode", false);
        normalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        normalIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        normalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        normalIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // This action and the content intent both target StartCopyModeActivity. Extras are ignored
        // when PendingIntents are matched, so without distinct request codes the later getActivity
        // call would return this one with its old extras.
        builder.addAction(2131230924, context.getString(R.string.menu_normal_mode), PendingIntent.getActivity(context, 0, normalIntent, pendingIntentFlags));

        Intent defaultIntent = new Intent(context, StartCopyModeActivity.class);
        defaultIntent.setPackage(packageName);
        defaultIntent.putExtra("TRIGGER_TYPE", "UC_NOTIFICATION_BUTTON");
        defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        defaultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        defaultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        defaultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        //clicking the notification itself starts the copy in the preferred mode (own request code)
        builder.setContentIntent(PendingIntent.getActivity(context, 1, defaultIntent, pendingIntentFlags));

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Starts the copy process
     *
     * @param ocrMode whether or not ocr mode should be used to create nodes
     * @param extras (optional) extra values to pass through to the started activity
     * @param expectedOrientation the expected orientation, if the phone is not in that orientation
     *                            the request will retry (used for rotating while loading for example)
     */
    public final void startCopy(Boolean ocrMode, Bundle extras, int expectedOrientation)
    {
        // An overlay that is already showing is slid out before the window is read.
        if(overlayView != null)
        {
            slideOutOverlay();
        }

        String packageName = null;
        AccessibilityNodeInfo nodeInfo;
        // Any exception from getRootInActiveWindow is treated the same as a null root, which
        // collectNodes answers by scheduling a retry.
        try {
            nodeInfo = getRootInActiveWindow();
        }catch (Exception e) {
            nodeInfo = null;
        }

        if(nodeInfo != null)
        {
            // packageName stays null when there is no root window, and that null is passed on as
            // the source_package extra; the orientation check also runs only when a root exists.
            packageName = nodeInfo.getPackageName().toString();

            //Check to make sure that if we're in a rotation movement, we're waiting for the animation to finish
            //One failed check starts the retry process so we can just exit
            if(doAnyOrientationChecksFail(expectedOrientation, nodeInfo,
                    new CopyServiceTask(this, ocrMode, extras, expectedOrientation)))
            {
                //any fails start retry process so just cancel future actions
                return;
            }
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // An explicit ocrMode argument wins. Otherwise the ocr_mode_active preference is read and
        // an ocr_mode extra overrides it: a preference of true with extras ocr_mode false gives
        // normal mode, while a caller passing Boolean.FALSE ignores both.
        if(ocrMode == null)
        {
            ocrMode = sharedPreferences.getBoolean("ocr_mode_active", false);
            if (extras != null) {
                ocrMode = extras.getBoolean("ocr_mode", ocrMode);
            }
        }

        // OCR path: no accessibility nodes are collected here at all.
        if(ocrMode)
        {
            //screenshot mode
            Intent intent = new Intent(this, ScreenshotActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            // Added after the extras are copied, so the detected package overrides any
            // source_package already present in the extras.
            intent.putExtra("source_package", packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            //don't clear the task when copying from this app
            if(!"copy.paste.copytools.professionalcopy".equals(packageName)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);

            // This attempt is finished, so both retry counters start from zero for the next
            // trigger.
            retryCount = 0;
            orientationRetries = 0;
            return;
        }

        // These three preferences tune the tree walk: refresh each node before reading, recycle it
        // after reading, and drop nodes of the listed clickable classes.
        boolean refreshNodes = sharedPreferences.getBoolean("accessibility_refresh_nodes", true);
        boolean recycleNodes = sharedPreferences.getBoolean("accessibility_recycle_nodes", true);
        boolean excludeUnimportantZones = sharedPreferences.getBoolean("pref_exclude_unimportant_zones", false);
        // The task passed here is the runnable re-posted when the root is unusable. A null result
        // means that retry is already scheduled, so nothing is shown yet.
        ArrayList<CopyNode> nodes = collectNodes(nodeInfo, refreshNodes, recycleNodes, excludeUnimportantZones, new CopyServiceNoFlagTask(this, extras, expectedOrientation));

        // An empty list is not null. After 20 failed retries collectNodes returns an empty list,
        // CopyActivity is still opened and UC_MODE_FAILED is logged.
        if(nodes != null)
        {
            // ocrMode is passed as false and initialScan as true; each Boolean read from extras
            // may be null, which applyScanResult treats as not set.
            applyScanResult(
                    packageName,
                    false,
                    (Boolean)Utils.getBundleValue(extras, "full_screen_mode"),
                    (Boolean)Utils.getBundleValue(extras, "autoscroll_mode"),
                    (Boolean)Utils.getBundleValue(extras, "selectall_mode"),
                    (Boolean)Utils.getBundleValue(extras, "auto_order"),
                    nodes,
                    (ArrayList<SelectNode>)Utils.getBundleValue(extras, "previous_text"),
                    true
            );

            Utils.logEventWithLabel(getApplication(), "APP_DATA", nodes.size() > 0 ? "UC_MODE_SUCCEED" : "UC_MODE_FAILED", packageName);
        }
    }

    @Override
    public void onInterrupt() { }

    /**
     * Checks that the rootNode ends up in the correct orientation as that passed in. If not, sets a retry
     *
     * @param expectedOrientation expected {@link Configuration#orientation}
     * @param rootNode the node the root of the window we are building nodes from
     * @param retryRunnable the runnable that runs if the orientation checks fails
     * @return true if the orientation check fails, false otherwise
     */
    private boolean doAnyOrientationChecksFail(int expectedOrientation, AccessibilityNodeInfo rootNode, Runnable retryRunnable)
    {
        // An expectedOrientation of 0 disables the check. After 20 consecutive mismatches the
        // check is abandoned, so the copy proceeds in whatever orientation the window has.
        if(expectedOrientation != 0 && orientationRetries < 20)
        {
            Rect screenDimensions = new Rect();
            rootNode.getBoundsInScreen(screenDimensions);
            // Orientation is derived from the root's screen bounds, with height at least width
            // counting as portrait. For bounds 0,0,1080,2340 the height 2340 is at least the width
            // 1080, so portrait; a square window also counts as portrait.
            if((Math.abs(screenDimensions.top-screenDimensions.bottom) >= Math.abs(screenDimensions.right-screenDimensions.left) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE) != expectedOrientation) {
                Log.d("PROFESSIONAL_COPY", "Retrying for orientation");
                orientationRetries++;
                // Retries with the same arguments after 100 ms while the rotation settles, so the
                // caller must return as soon as true comes back.
                handler.postDelayed(retryRunnable, 100);
                return true;
            }
        }

        // Reached on a match, when no check was requested, or when the retries ran out; each case
        // resets the counter for the next request.
        orientationRetries = 0;
        return false;
    }

    @Override
    public ArrayList<CopyNode> collectNodes(AccessibilityNodeInfo rootNode, boolean refreshNodes, boolean recycleNodes, boolean excludeUnimportantZones, Runnable retryRunnable) {
        ArrayList<CopyNode> nodes = new ArrayList<>();

        if(retryCount < 20) {
            Log.d("PROFESSIONAL_COPY", "Trying to get universal copy data - try " + (retryCount + 1));

            // String.valueOf turns a null package name into the text "null", so the contains check
            // below cannot throw once the root is non-null.
            String packageName = rootNode == null ? null : String.valueOf(rootNode.getPackageName());

            //retry in 100ms if we can't get the nodes
            if(rootNode == null || packageName.contains("com.android.systemui"))
            {
                // A missing root, or one belonging to com.android.systemui, is retried after 100
                // ms. Returning null tells startCopy that a retry is pending.
                retryCount++;
                handler.postDelayed(retryRunnable, 100);
                return null;
            } else {
                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                // Screen height comes from the Utils helper, while width comes from the default
                // display metrics.
                int screenHeight = Utils.getScreenHeight(windowManager);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displaymetrics);
                int screenWidth = displaymetrics.widthPixels;

                // nodeCount is shared by the whole recursion, so it is reset before each walk to
                // restart the 10000-node cap.
                nodeCount = 0;
                nodes = collectNodes(AccessibilityNodeInfoCompat.wrap(rootNode), screenWidth, screenHeight, 0, refreshNodes ,recycleNodes, excludeUnimportantZones);
            }
        }

        // Reset on every non-null return, including the give-up case after 20 tries, so the next
        // trigger gets a fresh set of retries.
        retryCount = 0;
        return nodes;
    }


    /**
     * Depth-first walk returning the text-bearing, on-screen nodes of this subtree. Children are
     * visited last to first, and a node is appended after its descendants, so a root R with text
     * children A then B yields B, A, R.
     */
    public final ArrayList<CopyNode> collectNodes(AccessibilityNodeInfoCompat rootNode, int screenWidth, int screenHeight, int depth, boolean refreshNodes, boolean recycleNodes, boolean excludeUnimportantZones){

        ArrayList<CopyNode> nodes = new ArrayList<>();

        // getChild may return null, which ends that branch with an empty list.
        if(rootNode == null || rootNode.unwrap() == null)
        {
            return nodes;
        }

        // refresh() exists from API 18, hence the version check.
        if(refreshNodes && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            //refresh the nodes so the data is up to date
            rootNode.unwrap().refresh();
        }

        // Performed on every visited node before its children are read; its boolean result is
        // ignored.
        rootNode.unwrap().performAction(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY);

        //stop descending at a depth of 50
        if(depth < 50){
            //child nodes are visited in reverse order
            for(int i = rootNode.unwrap().getChildCount()-1; i >= 0; i--){
                // Children below depth 50 are never visited, though the node at depth 50 is still
                // checked for its own text. Each child obtained here is recycled inside its own
                // recursive call when recycleNodes is set.
                AccessibilityNodeInfo childNodeInfo = rootNode.unwrap().getChild(i);

                AccessibilityNodeInfoCompat childNode = null;
                if(childNodeInfo != null)
                {
                    childNode = AccessibilityNodeInfoCompat.wrap(childNodeInfo);
                }

                ArrayList<CopyNode> childNodes = collectNodes(childNode, screenWidth, screenHeight, depth+1, refreshNodes, recycleNodes, excludeUnimportantZones);
                // Child results are appended in visiting order, ahead of this node's own entry.
                nodes.addAll(childNodes);
            }
        }

        //WebView nodes themselves are skipped
        if(rootNode.getClassName() != null && rootNode.getClassName().equals("android.webkit.WebView"))
        {
            //recycle the node because we must recycle them ourselves
            if(recycleNodes) {
                // A WebView node adds no entry of its own, but the entries already collected from
                // its descendants are still returned.
                rootNode.unwrap().recycle();
            }
            return nodes;
        }

        //only check for text and content description
        CharSequence text = rootNode.getText();
        // Blank text counts as no text.
        if(isBlankText(text)) {
            text = null;
        }

        CharSequence description = rootNode.getContentDescription();
        // A non-blank content description replaces the text, so a node with both yields only its
        // description.
        if(!isBlankText(description)) {
            text = description;
        }

        //there is text/cd and on screen
        if(text != null){
            //nodes labelled WebView or Live chat are skipped
            if("WebView".equals(text.toString()) || "Live chat".equals(text.toString()))
            {
                //recycle the node because we must recycle them ourselves
                if(recycleNodes) {
                    // A node whose chosen text is exactly WebView or Live chat adds nothing,
                    // though its descendants' entries are kept.
                    rootNode.unwrap().recycle();
                }
                return nodes;
            }

            boolean onScreen = false;

            //get coordinates of rootNode
            Rect nodeDimens = new Rect();
            // Bounds are copied into nodeDimens now, before the node may be recycled at the end.
            rootNode.unwrap().getBoundsInScreen(nodeDimens);

            //only non-empty nodes that reach into the screen area are selected, up to 10000 nodes
            if(nodeCount < 10000 && nodeDimens.bottom >= 0 && nodeDimens.right >= 0 && nodeDimens.top <= screenHeight && nodeDimens.left <= screenWidth &&
            nodeDimens.bottom != nodeDimens.top && nodeDimens.left != nodeDimens.right){
                // On screen means the bounds overlap the 0..screenWidth by 0..screenHeight area,
                // edges included, with non-zero width and height. For example, top -50 and bottom
                // -10 fail because bottom is negative, while left 1080 on a 1080-wide screen
                // passes. Once 10000 nodes are collected, nothing more is added.
                onScreen = true;
            }

            if(onScreen){

                String className = null;
                //dont add a node if its class is in the excluded list
                CharSequence className_cs;
                // className is filled in only when exclusion is enabled; otherwise null is what
                // gets looked up in the list below.
                if(excludeUnimportantZones && (className_cs = rootNode.getClassName()) != null) {
                    className = className_cs.toString();
                }

                // Entries whose class is in CopyNode.CLICKABLE_CLASS_NAMES are dropped, and
                // nodeCount counts only nodes actually added.
                if(!Arrays.asList(CopyNode.CLICKABLE_CLASS_NAMES).contains(className)) {
                    nodes.add(new CopyNode(nodeDimens, text));
                    nodeCount++;
                }
            }
        }

        //recycle the node because we must recycle them ourselves
        if(recycleNodes) {
            // Recycled last, after every read of this node, since a recycled node must not be used
            // again.
            rootNode.unwrap().recycle();
        }

        return nodes;
    }

    /**
     * Checks the text to see if it is missing or whitespace
     *
     * @param text the text to check
     * @return true if the text is null or nothing but whitespace, false otherwise
     */
    public final boolean isBlankText(CharSequence text)
    {
        // Strips every character matched by \s and compares the rest with the empty string: a
        // space plus a newline gives true, a single letter gives false.
        return text == null || "".equals(text.toString().replaceAll("\\s", ""));
    }

    /**
     * Modifies the AccessibilityServiceInfo for the flag passed in
     *
     * @param on if true, turns passed in value on, if false, turns it off
     * @param flag the flag id of the service. See {@link AccessibilityServiceInfo} for possible values
     */
    public final void setServiceFlag(boolean on, int flag)
    {
        // Reads the current service info, changes one flag bit, and writes it back only when that
        // bit actually differs.
        AccessibilityServiceInfo info = getServiceInfo();

        if(info == null)
        {
            Log.e("PROFESSIONAL_COPY", "Failed to change flag, service info was null");
        }else if(((info.flags & flag) != 0) != on)
        {
            // flag ^ -1 is the bitwise complement of flag, so the off branch clears just that bit:
            // flags 1011 in binary with flag 0010 becomes 1001.
            info.flags = on ? info.flags | flag : info.flags & (flag ^ -1);
            setServiceInfo(info);
        }
    }

    @Override
    public void applyScanResult(
            String packageName,
            Boolean ocrMode,
            Boolean fullScreenMode,
            Boolean autoScrollMode,
            Boolean selectAllMode,
            Boolean orderMode,
            ArrayList<CopyNode> nodes,
            ArrayList<SelectNode> selectNodes,
            boolean initialScan
    ) {
        // Builds the CopyActivity launch from the scan result plus the inherited scan-position
        // fields.
        Intent intent = new Intent(this, CopyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        //don't clear the task when copying from this app
        if(!"copy.paste.copytools.professionalcopy".equals(packageName)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putParcelableArrayListExtra("copy_nodes", nodes);
        intent.putExtra("source_package", packageName);
        intent.putExtra("ocr_mode", ocrMode);
        intent.putParcelableArrayListExtra("previous_text", selectNodes);
        // lastFromIndex, lastToIndex, lastItemCount and scrollDirectionHint are inherited fields
        // that this method does not set, so their values at call time are sent as they are.
        intent.putExtra("scanning_from_index", lastFromIndex);
        intent.putExtra("scanning_to_index", lastToIndex);
        intent.putExtra("scroll_item_count", lastItemCount);

        if(getPackageName().equals(packageName)) {
            //fixed direction when copying from this app
            intent.putExtra("scroll_direction", -1);
        }else {
            intent.putExtra("scroll_direction", scrollDirectionHint);
        }

        // startCopy always passes true here.
        intent.putExtra("show_full_animation", initialScan);

        //only put if they are set
        if (fullScreenMode != null) {
            intent.putExtra("full_screen_mode", fullScreenMode);
        }
        if (orderMode != null) {
            intent.putExtra("auto_order", orderMode);
        }
        if (autoScrollMode != null) {
            intent.putExtra("autoscroll_mode", autoScrollMode);
        }

        if (selectAllMode != null) {
            intent.putExtra("selectall_mode", selectAllMode);
        }

        // Fade animations are applied through the ActivityOptions bundle passed with the launch.
        Bundle options = ActivityOptions.makeCustomAnimation(this, R.anim.abc_fade_in, R.anim.abc_fade_out).toBundle();
        startActivity(intent, options);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The superclass handles every event first; this override adds a reaction only to long
        // clicks inside com.android.systemui.
        super.onAccessibilityEvent(event);

        int eventType = event.getEventType();
        // A null package name simply fails the package comparison below.
        String packageName = event.getPackageName() != null ? event.getPackageName().toString() : null;

        if (eventType == AccessibilityEvent.TYPE_VIEW_LONG_CLICKED && "com.android.systemui".equals(packageName)) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // The same long_click_button preference is parsed as a key code in onKeyEvent; here
            // its raw text is compared with the long-clicked view's content description.
            String longClickButton = sharedPref.getString("long_click_button", "NONE");
            CharSequence description = event.getContentDescription();

            // Fires only while service_active is true, and the copy starts 100 ms later through
            // SoftwareButtonRunnable.
            if (longClickButton.equals(description) && sharedPref.getBoolean("service_active", false)) {
                handler.postDelayed(new SoftwareButtonRunnable(longClickButton), 100);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();

        // The first creation, or the first after resetServiceState removed the marker, turns
        // service_active on and logs the activation once.
        if (!sharedPref.getBoolean("accessibility_service_has_been_created", false)) {
            editor.putBoolean("service_active", true);
            editor.putBoolean("accessibility_service_has_been_created", true);
            Utils.logEvent(getApplication(), "SETTINGS", "ACCESSIBILITY_ACTIVATED");
        }

        // commit writes synchronously, before the widget and tile updates are sent.
        editor.putBoolean("accessibility_active", true);
        editor.commit();

        Context context = getApplicationContext();
        SwitchAppWidgetProvider.updateWidgets(context);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.sendBroadcast(new Intent("UC_TILE_UPDATE"));
        }

        receiver = new CopyBroadcastReceiver();

        IntentFilter filter = new IntentFilter(CopyBroadcastReceiver.SHOW_OVERLAY);
        filter.addAction(CopyBroadcastReceiver.TOGGLE_KEYWATCHER);
        filter.addAction(CopyBroadcastReceiver.SHOW_FULLSCAN);
        filter.addAction(CopyBroadcastReceiver.STOP_FULLSCAN);
        filter.addAction(CopyBroadcastReceiver.STOP_FULLSCAN_EDIT);
        filter.addAction(CopyBroadcastReceiver.UPDATE_FULLSCAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so only broadcasts from this
            // app reach it; older versions use the plain registration.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // Bound to the looper of the thread running onCreate, so every posted runnable runs on
        // that thread.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        Context context = getApplicationContext();
        // State is reset first, then the overlay is removed and the receiver unregistered, with
        // the superclass torn down last.
        resetServiceState(context);

        slideOutOverlay();
        unregisterReceiver(receiver);

        super.onDestroy();
    }

    /**
     * Resets the service state in shared preferences and updates widgets and the tile.
     *
     * @param context context to get shared preferences
     */
    public static void resetServiceState(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        // If the service was active when it went down, the created marker is removed, so the next
        // onCreate treats the start as new and sets service_active back to true.
        if (sharedPref.getBoolean("service_active", false)) {
            editor.remove("accessibility_service_has_been_created");
        }

        // Both flags are cleared and committed synchronously before widgets and the tile are told
        // to refresh.
        editor.putBoolean("accessibility_active", false).putBoolean("service_active", false).commit();

        SwitchAppWidgetProvider.updateWidgets(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.sendBroadcast(new Intent("UC_TILE_UPDATE"));
        }
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();

        // Interactive-window retrieval exists from API 21.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setServiceFlag(true, AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //only turn on for 4.3+ and if long click button is set
            boolean enableKeyWatcher = false;
            try
            {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Parsing succeeds only for a numeric key code; the default NONE throws and leaves
                // key filtering off.
                Integer.parseInt(sharedPref.getString("long_click_button", "NONE"));

                //If it didn't throw exception, it is set and we should enable the key watcher
                enableKeyWatcher = true;
            }catch(NumberFormatException ex)
            {
                //Do nothing here, it was default value so we don't need a key watcher
            }
            // Turns key filtering on or off to match, so onKeyEvent receives keys only when a
            // numeric code is configured.
            setServiceFlag(enableKeyWatcher, AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS);
        }

        // Includes views the platform marks as not important, so the tree walk sees them too.
        setServiceFlag(true, AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS);

        //enable the event types we are interested in
        AccessibilityServiceInfo info = getServiceInfo();
        // Replaces the event mask outright with scroll and long-click events, so no other event
        // types are delivered after this.
        info.eventTypes = AccessibilityEvent.TYPE_VIEW_SCROLLED | AccessibilityEvent.TYPE_VIEW_LONG_CLICKED;
        setServiceInfo(info);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        try{
            //Only catch if there is a preference for a key code for the long click button
            int keyCode = Integer.parseInt(sharedPref.getString("long_click_button", "NONE"));
            // A key matches when it equals the configured code, or when the configured code is
            // KEYCODE_APP_SWITCH and the key is KEYCODE_MENU; && binds tighter than ||, so that
            // second pair is one condition.
            boolean handled = event.getKeyCode() == keyCode || keyCode == KeyEvent.KEYCODE_APP_SWITCH && event.getKeyCode() == KeyEvent.KEYCODE_MENU;
            if(handled)
            {
                // Reused, so the release branch cancels the same instance that was posted.
                if(keyWatchRunnable == null)
                    keyWatchRunnable = new PhysicalButtonRunnable();

                //if it was released before 400ms, don't run it
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    // A release less than 400 ms after the press cancels the pending copy. A press
                    // at 1000 and release at 1250 gives a 250 ms gap, which cancels it; a release
                    // at 1500 comes after the runnable already ran at 1400.
                    if(event.getEventTime() - lastKeyTime < 400l) {
                        handler.removeCallbacks(keyWatchRunnable);
                    }
                    lastKeyTime = 0l;
                    // Releases of the watched key are reported as not consumed, so they still
                    // reach the system.
                    return false;
                } else if(event.getAction() == KeyEvent.ACTION_DOWN && sharedPref.getBoolean("service_active", false)) {
                    //if it has been held for 400ms run a task
                    lastKeyTime = event.getEventTime();
                    keyWatchRunnable.keyCode = keyCode;
                    // A press while service_active is false schedules nothing.
                    handler.postDelayed(keyWatchRunnable, 400l);
                }
            }

            // Presses and non-matching keys are passed to the superclass to decide whether they
            // are consumed.
            return super.onKeyEvent(event);
        }catch(NumberFormatException ex)
        {
            //no key code is set for the long click button
            return false;
        }
    }

    /**
     * Receives this app's control broadcasts and acts on the enclosing service: copy requests,
     * key-watcher toggling, and the full-scan widget's show, stop and update steps.
     */
    public class CopyBroadcastReceiver extends BroadcastReceiver {
        static final String SHOW_OVERLAY = "PROFESSIONAL_COPY_SHOW_OVERLAY";
        static final String TOGGLE_KEYWATCHER = "PROFESSIONAL_COPY_TOGGLE_KEYWATCHER";

        static final String SHOW_FULLSCAN = "PROFESSIONAL_COPY_FULLSCAN";
        static final String STOP_FULLSCAN = "PROFESSIONAL_COPY_FULLSCAN_STOP";
        static final String STOP_FULLSCAN_EDIT = STOP_FULLSCAN + "_EDIT";
        static final String UPDATE_FULLSCAN = "PROFESSIONAL_COPY_FULLSCAN_UPDATE";

        @Override
        public void onReceive(Context context, Intent intent) {
            if(SHOW_OVERLAY.equals(intent.getAction())) {
                // The copy starts 100 ms later via ShowOverlayRunnable, with the trigger type,
                // optional ocr_mode and requested orientation read from the intent.
                handler.postDelayed(
                        new ShowOverlayRunnable((String)Utils.getBundleValue(intent.getExtras(), "TRIGGER_TYPE"), (Boolean)Utils.getBundleValue(intent.getExtras(), "ocr_mode"), intent, intent.getIntExtra("REQUESTED_ORIENTATION", 0)),
                        100
                );

                //report the result back to the sender
                getResultExtras(true).putInt("uc_mode_result", 100);
            } else if (TOGGLE_KEYWATCHER.equals(intent.getAction())){
                boolean keywatcherValue = intent.getBooleanExtra("keywatcher_toggle_value", false);

                // Switches key filtering directly, without changing the long_click_button
                // preference.
                setServiceFlag(keywatcherValue, AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS);
            } else if (SHOW_FULLSCAN.equals(intent.getAction())) {
                // Defaults: autoscroll on, the other three modes off.
                final boolean ocrMode = intent.getBooleanExtra("ocr_mode", false);
                final boolean autoScroll = intent.getBooleanExtra("autoscroll_mode", true);
                final boolean selectAll = intent.getBooleanExtra("selectall_mode", false);
                final boolean autoOrder = intent.getBooleanExtra("auto_order", false);

                ArrayList<SelectNode> selectedNodes = intent.getParcelableArrayListExtra("previous_text");
                ArrayList<CopyNode> nodes = intent.getParcelableArrayListExtra("copy_nodes");

                UniversalCopyService service = UniversalCopyService.this;
                Context baseContext = service.getBaseContext();
                // These writes come before setupOverlay and before any button exists, since the
                // click handlers read autoScanOnScroll and lastNodes.
                service.useScreenshotActivity = ocrMode;
                service.autoScanOnScroll = autoScroll;
                service.selectAllMode = selectAll;
                service.autoOrderMode = autoOrder;
                service.scrollDirectionHint = -1;
                service.lastNodes = nodes;
                service.lastScannedPackage = service.getActivePackageName();
                service.modeHandler = new FullScanModeHandler(ocrMode, selectedNodes, -1, -1, -1, -1);
                service.overlayView = LayoutInflater.from(baseContext).inflate(R.layout.fullscan_floating_widget, null);
                // setupOverlay runs on the freshly inflated view before its buttons are wired and
                // before it is added to the window.
                service.setupOverlay();

                ImageButton captureButton = (ImageButton) service.overlayView.findViewById(R.id.capture_btn);
                // The capture icon follows autoscroll: a stop icon when it is on, a camera icon
                // when it is off.
                captureButton.setImageResource(autoScroll ? R.drawable.ic_stop_white_24dp : R.drawable.ic_camera_enhance_white_24dp);
                captureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        FullScanModeService service = UniversalCopyService.this;
                        String packageName = service.getActivePackageName();
                        ArrayList<CopyNode> scannedNodes;
                        boolean noNodesYet;
                        // noNodesYet is false only when autoscroll is on and a non-empty node list
                        // is already held; autoscroll on with lastNodes null gives true.
                        if (service.autoScanOnScroll && (scannedNodes = service.lastNodes) != null && scannedNodes.size() > 0) {
                            noNodesYet = false;
                        } else {
                            noNodesYet = true;
                        }
                        service.startScan(packageName, true, noNodesYet);
                    }
                });
                ((ImageButton) service.overlayView.findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Runs the same scan call as the capture button.
                        FullScanModeService service = UniversalCopyService.this;
                        String packageName = service.getActivePackageName();
                        ArrayList<CopyNode> scannedNodes;
                        boolean noNodesYet;
                        if (service.autoScanOnScroll && (scannedNodes = service.lastNodes) != null && scannedNodes.size() > 0) {
                            noNodesYet = false;
                        } else {
                            noNodesYet = true;
                        }
                        service.startScan(packageName, true, noNodesYet);
                    }
                });

                //floating widget at the top of the screen
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                // Anchored top-left and starting at y -10000; NOT_FOCUSABLE leaves key input with
                // the app underneath.
                params.gravity = Gravity.TOP | Gravity.START;
                params.x = 0;
                params.y = -10000;
                service.windowManager = (WindowManager) baseContext.getSystemService(Context.WINDOW_SERVICE);
                service.windowManager.addView(service.overlayView, params);

                //slide the widget in from above the screen
                ObjectAnimator animator = ObjectAnimator.ofObject(service.overlayView, "Y", new FloatEvaluator(),
                        Integer.valueOf(-service.getActionBarHeight() - 5), Float.valueOf(0.0F));
                // The view's Y animates from one action-bar height plus 5 pixels above the top
                // down to 0 over 300 ms, slowing toward the end.
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(300L).start();
            } else if (STOP_FULLSCAN.equals(intent.getAction())) {
                slideOutOverlay();
            } else if (UPDATE_FULLSCAN.equals(intent.getAction())) {
                // STOP_AFTER_SCAN defaults to the opposite of the current selectAllMode when the
                // sender leaves it out.
                applyNodes(
                        intent.getStringExtra("source_package"),
                        intent.getParcelableArrayListExtra("copy_nodes"),
                        intent.getBooleanExtra("STOP_AFTER_SCAN", !selectAllMode), true

                );
            }
        }

        /**
         * Carries a SHOW_OVERLAY request through the 100 ms delay; the whole intent is kept so its
         * extras reach startCopy.
         */
        public class ShowOverlayRunnable implements Runnable
        {
            public final String triggerType;
            public final Boolean ocrMode;
            public final Intent intent;
            public final int orientation;

            public ShowOverlayRunnable(String triggerType, Boolean ocrMode, Intent intent, int orientation)
            {
                this.triggerType = triggerType;
                this.ocrMode = ocrMode;
                this.intent = intent;
                this.orientation = orientation;
            }

            @Override
            public void run() {
                // A missing trigger type is not logged, but the copy still starts.
                if (triggerType != null) {
                    Utils.logEvent(getApplication(), "TRIGGER_DATA", triggerType);
                }
                startCopy(
                        ocrMode,
                        intent.getExtras(),
                        orientation
                );
            }
        }
    }


}
