/*
 * Runs full-scan mode inside an accessibility service, which an overlay view controls. Scroll
 * events in other apps record the scrolled app's visible index range, item count and a direction
 * hint, and can start a scan. startScan either opens a screenshot activity or posts a delayed
 * runnable. scanRootNodes and scanRootNodesSafe read the active window's nodes, and applyNodes
 * copies the scroll data into the FullScanModeHandler, matches the nodes, and then hides the scan
 * views or slides the overlay out. The scanStarted, scanState and scanCancelled flags gate this
 * cycle, and subclasses supply node collection and result handling.
 */
package fullscan.service;

import android.accessibilityservice.AccessibilityService;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import copy.paste.copytools.professionalcopy.R;
import copy.paste.copytools.professionalcopy.UniversalCopyService;
import copy.paste.copytools.professionalcopy.screenshot.FullScanScreenshotActivity;

import java.util.ArrayList;

import app.copy.overlay.CopyNode;
import app.copy.overlay.Utils;
import p100e.p106b.p107a.p108a.p115s.SelectNode;

public abstract class FullScanModeService extends AccessibilityService {
    public WindowManager windowManager;
    public int statusBarHeight = 0;
    public int actionBarHeight = 0;
    public View overlayView = null;
    public FullScanModeHandler modeHandler;
    /**
     * True from startScan until hideScanViews or slideOutOverlay; startScan ignores calls while it
     * is set.
     */
    public boolean scanStarted = false;
    /**
     * 1 while a scan runs, 0 once applyNodes has results or the overlay is reset; hideScanViews
     * does nothing while it is not 0.
     */
    public int scanState = 0;
    public boolean scanCancelled = false;
    public boolean useScreenshotActivity = false;
    /**
     * When set, scroll events seen while the overlay exists start a scan.
     */
    public boolean autoScanOnScroll = true;
    public boolean selectAllMode = false;
    public boolean autoOrderMode = false;
    /**
     * Set by the matching callback when a new entry appears; cleared at the start of applyNodes.
     */
    public boolean hasNewNodes = false;
    /**
     * Nodes from the previous applyNodes call, cleared before the next matching.
     */
    public ArrayList<CopyNode> lastNodes;
    public String lastScannedPackage;
    /**
     * Index range and item count of the last accepted scroll event from scrollPackage; applyNodes
     * copies them into the handler.
     */
    public int lastFromIndex = 0;
    public int lastToIndex = 0;
    public int lastItemCount = 0;
    /**
     * -1 or 1, derived in onAccessibilityEvent from how the visible range moved when the item
     * count grew.
     */
    public int scrollDirectionHint = -1;
    /**
     * Event time of the last scroll event that passed the 400 ms throttle.
     */
    public long lastScrollTime = 0;
    /**
     * Package whose scroll position is being tracked; null after a reset.
     */
    public String scrollPackage;

    public abstract void applyScanResult(String packageName, Boolean ocrMode, Boolean fullScreenMode, Boolean autoScrollMode, Boolean selectAllMode, Boolean orderMode, ArrayList<CopyNode> nodes, ArrayList<SelectNode> selectNodes, boolean initialScan);

    public abstract ArrayList<CopyNode> collectNodes(AccessibilityNodeInfo rootNode, boolean refreshNodes, boolean recycleNodes, boolean excludeUnimportantZones, Runnable retryRunnable);

    /**
     * Does nothing while a scan is running or when no overlay exists. stopAfterScan asks for the
     * overlay to slide out afterwards, and showProgress shows the scanning indicator with a fade.
     */
    public void startScan(String packageName, boolean stopAfterScan, boolean showProgress) {
        if (!this.scanStarted) {
            View view = this.overlayView;
            if (view != null && !this.scanStarted) {
                this.scanStarted = true;
                this.scanCancelled = false;
                this.scanState = 1;
                // scanState was just set to 1, so this call returns at once without hiding
                // anything.
                if (!showProgress) {
                    hideScanViews(stopAfterScan);
                } else {
                    view.findViewById(R.id.scanning_view).setVisibility(View.VISIBLE);
                    this.overlayView.findViewById(R.id.scan_mode_progress).setVisibility(View.VISIBLE);
                    // Fades the overlay background between two colours over 400 ms;
                    // ScanOverlayFadeListener receives stopAfterScan.
                    ObjectAnimator duration = ObjectAnimator.ofObject(this.overlayView, "backgroundColor", new ArgbEvaluator(), 16777215, -1426063361);
                    duration.setInterpolator(new AccelerateInterpolator());
                    duration.setDuration(400).start();
                    duration.addListener(new ScanOverlayFadeListener(this, stopAfterScan));
                }
            }
            // On the screenshot path, the scan goes to FullScanScreenshotActivity and no deferred
            // scan is posted.
            if (this.useScreenshotActivity) {
                Intent intent = new Intent(this, FullScanScreenshotActivity.class);
                intent.putExtra("source_package", packageName);
                intent.putExtra("STOP_AFTER_SCAN", stopAfterScan);
                // NEW_TASK lets the activity start from a service context and SINGLE_TOP reuses an
                // instance already on top. CLEAR_TASK, added unless packageName equals the fixed
                // name in the check, clears the task the activity joins.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (!"copy.paste.copytools.professionalcopy".equals(packageName)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
                return;
            }
            ((UniversalCopyService) this).handler.postDelayed(new DeferredScanRunnable(this, stopAfterScan, showProgress), 100);
        }
    }

    /**
     * Readies a newly inflated overlay: no scan is running and select_count shows "n/m" at once.
     */
    public void setupOverlay() {
        this.scanStarted = false;
        this.scanState = 0;
        this.scanCancelled = false;
        updateSelectCount();
    }

    /**
     * Resets all scan flags before sliding the overlay up by the action bar height plus 5 px over
     * 300 ms; ScanOverlayRemoveListener handles the end of the animation.
     */
    public void slideOutOverlay() {
        this.scanCancelled = false;
        this.scanStarted = false;
        this.scanState = 0;
        View view = this.overlayView;
        if (view != null) {
            view.animate().setInterpolator(new AccelerateInterpolator()).translationY(-getActionBarHeight() - 5).setDuration(300).setListener(new ScanOverlayRemoveListener(this, true)).start();
        }
    }

    public final void hideScanViews(boolean stopAfterScan) {
        // Acts only at the end of a finished, uncancelled scan while an overlay is present.
        if (this.scanState != 0 || this.scanCancelled) {
            return;
        }
        View view = this.overlayView;
        if (view == null || !this.scanStarted) {
            return;
        }
        view.findViewById(R.id.scanning_view).setVisibility(View.GONE);
        this.overlayView.findViewById(R.id.scan_mode_progress).setVisibility(View.GONE);
        updateSelectCount();
        this.scanStarted = false;
        if (stopAfterScan) {
            slideOutOverlay();
        }
    }

    /**
     * Any failure reading the root or its package name, including a null root, sets both to null,
     * and collectNodes then gets a null root.
     */
    public final void scanRootNodes(boolean stopAfterScan, boolean showProgress) {
        String packageName;
        AccessibilityNodeInfo rootInActiveWindow;
        try {
            rootInActiveWindow = getRootInActiveWindow();
            packageName = rootInActiveWindow.getPackageName().toString();
        } catch (Exception unused) {
            packageName = null;
            rootInActiveWindow = null;
        }
        // Collection options come from the default shared preferences: refresh and recycle default
        // to true, and zone exclusion defaults to false.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ArrayList<CopyNode> collectNodes = collectNodes(rootInActiveWindow, defaultSharedPreferences.getBoolean("accessibility_refresh_nodes", true), defaultSharedPreferences.getBoolean("accessibility_recycle_nodes", true), defaultSharedPreferences.getBoolean("pref_exclude_unimportant_zones", false), new DeferredScanRunnableAlt(this, stopAfterScan, showProgress));
        // A null result ends the scan here, so scanState stays 1 and the scan views stay visible.
        if (collectNodes == null) {
            return;
        }
        applyNodes(packageName, collectNodes, stopAfterScan, showProgress);
    }

    public final void scanRootNodesFallback(boolean stopAfterScan, boolean showProgress) {
        throw new UnsupportedOperationException("Method not decompiled: p100e.p106b.p107a.p108a.p110n.C1459m.mo5964i(boolean, boolean):void");
    }

    /**
     * Unlike scanRootNodes, a root whose package name cannot be read is kept, and only the package
     * name becomes null.
     */
    public final void scanRootNodesSafe(boolean stopAfterScan, boolean showProgress) {
        String str;
        AccessibilityNodeInfo accessibilityNodeInfo = null;
        String str2 = null;
        try {
            AccessibilityNodeInfo rootInActiveWindow = getRootInActiveWindow();
            try {
                str2 = rootInActiveWindow.getPackageName().toString();
            } catch (Exception unused) {
            }
            accessibilityNodeInfo = rootInActiveWindow;
            str = str2;
        } catch (Exception unused2) {
            str = null;
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ArrayList<CopyNode> collectNodes = collectNodes(accessibilityNodeInfo, defaultSharedPreferences.getBoolean("accessibility_refresh_nodes", true), defaultSharedPreferences.getBoolean("accessibility_recycle_nodes", true), defaultSharedPreferences.getBoolean("pref_exclude_unimportant_zones", false), new DeferredScanRunnableAlt(this, stopAfterScan, showProgress));
        if (collectNodes != null) {
            applyNodes(str, collectNodes, stopAfterScan, showProgress);
        }
    }

    public void applyNodes(String packageName, ArrayList<CopyNode> nodes, boolean stopAfterScan, boolean showProgress) {
        // Ignored when no overlay exists.
        if (this.overlayView != null) {
            this.scanState = 0;
            this.hasNewNodes = false;
            if (this.lastNodes != null) {
                this.lastNodes.clear();
            }
            FullScanModeHandler fullScanModeHandler = this.modeHandler;
            int i = this.lastFromIndex;
            int i2 = this.lastToIndex;
            int i3 = this.lastItemCount;
            // Scans of this app's own package use direction -1; other packages, including a null
            // one, use the hint taken from scroll events.
            int i4 = getPackageName().equals(packageName) ? -1 : this.scrollDirectionHint;
            fullScanModeHandler.firstVisibleIndex = i;
            fullScanModeHandler.lastVisibleIndex = i2;
            fullScanModeHandler.scanDirection = i4;
            fullScanModeHandler.itemCount = i3;
            // fullScreen is passed as false, so the action bar height always counts toward the top
            // cut-off.
            this.modeHandler.matchNodes(nodes, this.selectAllMode, Utils.getScreenHeight(this.windowManager), getActionBarHeight(), getStatusBarHeight(), false, new FullScanCallback(this, showProgress, stopAfterScan));
            this.lastNodes = nodes;
            this.lastScannedPackage = packageName;
            // When new entries were found and progress is shown, the scan views stay visible.
            // Otherwise they are hidden now, and the overlay slides out if stopAfterScan is set.
            if (this.hasNewNodes && showProgress) {
                return;
            }
            hideScanViews(stopAfterScan);
        }
    }

    public final int getStatusBarHeight() {
        // Cached after the first non-zero result. While no overlay exists it returns 0, and it is
        // computed again on the next call.
        if (this.statusBarHeight == 0) {
            View view = this.overlayView;
            if (view != null) {
                this.statusBarHeight = Utils.getStatusBarHeight(view.getContext());
            }
        }
        return this.statusBarHeight;
    }

    public final int getActionBarHeight() {
        if (this.actionBarHeight == 0) {
            View view = this.overlayView;
            if (view != null) {
                TypedValue typedValue = new TypedValue();
                Context context = this.overlayView.getContext();
                // Reads the theme's actionBarSize and converts it to pixels; if the attribute
                // cannot be resolved, the value stays 0 and is looked up again next time.
                if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                    this.actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
                }
            }
        }
        return this.actionBarHeight;
    }

    /**
     * Shows the getSelectedNodes count over the number of all entries, so 3 of 10 gives "3/10".
     * Needs overlayView and modeHandler to be set.
     */
    public final void updateSelectCount() {
        ((AppCompatButton) this.overlayView.findViewById(R.id.select_count)).setText(String.valueOf(this.modeHandler.getSelectedNodes().size() + "/" + this.modeHandler.selectNodes.size()));
    }

    private String getRootPackageName() {
        AccessibilityNodeInfo accessibilityNodeInfo = null;
        try {
            accessibilityNodeInfo = getRootInActiveWindow();
        } catch (Exception unused) {
        }
        // String.valueOf turns a null package name into the text "null"; null is returned only
        // when no root could be read.
        if (accessibilityNodeInfo != null) {
            return String.valueOf(accessibilityNodeInfo.getPackageName());
        }
        return null;
    }

    public final String getActivePackageName() {
        AccessibilityNodeInfo accessibilityNodeInfo = null;
        try {
            accessibilityNodeInfo = getRootInActiveWindow();
        } catch (Exception unused) {
        }
        // String.valueOf turns a null package name into the text "null"; null is returned only
        // when no root could be read.
        if (accessibilityNodeInfo != null) {
            return String.valueOf(accessibilityNodeInfo.getPackageName());
        }
        return null;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        int i;
        String packageName;
        int eventType = accessibilityEvent.getEventType();
        String valueOf = accessibilityEvent.getPackageName() != null ? accessibilityEvent.getPackageName().toString() : null;
        // Events with no package, and events from the system UI package, are dropped before any
        // tracking.
        if (valueOf == null || "com.android.systemui".equals(valueOf)) {
            return;
        }
        // An event from an app other than the tracked one or this one clears the tracking, so old
        // indices are not compared with the new app's.
        if (!valueOf.equals(this.scrollPackage) && !getPackageName().equals(valueOf)) {
            this.lastFromIndex = 0;
            this.lastToIndex = 0;
            this.lastItemCount = 0;
            this.scrollPackage = null;
            this.scrollDirectionHint = -1;
        }
        // Scrolls closer than 400 ms apart are ignored. While this app
        // is in front, the previously scrolled app stays the tracked package.
        if (eventType == AccessibilityEvent.TYPE_VIEW_SCROLLED && this.lastScrollTime + 400 < accessibilityEvent.getEventTime()) {
            this.lastScrollTime = accessibilityEvent.getEventTime();
            if (this.scrollPackage != null && getPackageName().equals(valueOf)) {
                packageName = this.scrollPackage;
            } else {
                packageName = valueOf;
            }
            this.scrollPackage = packageName;
            int fromIndex = accessibilityEvent.getFromIndex();
            // A negative index, meaning not reported, falls back to the scroll offset, and a
            // negative item count falls back to the maximum scroll offset.
            if (fromIndex < 0) {
                fromIndex = accessibilityEvent.getScrollY();
            }
            int toIndex = accessibilityEvent.getToIndex();
            if (toIndex < 0) {
                toIndex = accessibilityEvent.getScrollY();
            }
            int itemCount = accessibilityEvent.getItemCount();
            if (itemCount < 0) {
                itemCount = accessibilityEvent.getMaxScrollY();
            }
            int i2 = this.lastFromIndex;
            int i3 = this.lastToIndex;
            // The hint changes only for other apps, and only when the item count grew and the
            // previous count was above 1. Example: last range 10 to 20 of 50 items, now 60 items,
            // a growth of 10. A fromIndex of 25 exceeds 20 and gives -1; a fromIndex of 15 with a
            // toIndex of 25, below 30, gives 1; anything else leaves the hint unchanged.
            if (!getPackageName().equals(valueOf) && itemCount > (i = this.lastItemCount) && i > 1) {
                int i4 = (i3 + itemCount) - i;
                if (fromIndex > (i2 + itemCount) - i) {
                    this.scrollDirectionHint = -1;
                } else if (toIndex < i4) {
                    this.scrollDirectionHint = 1;
                }
            }
            // Indices are stored only for the tracked package, so scrolls in this app while it is
            // in front do not overwrite them.
            if (valueOf.equals(this.scrollPackage)) {
                this.lastFromIndex = fromIndex;
                this.lastToIndex = toIndex;
                this.lastItemCount = itemCount;
            }
        }
        // This check sits outside the throttle, so every scroll event can call startScan, which
        // returns at once while a scan is running.
        if (this.overlayView != null && eventType == AccessibilityEvent.TYPE_VIEW_SCROLLED && this.autoScanOnScroll) {
            startScan(valueOf, false, true);
        }
    }
}
