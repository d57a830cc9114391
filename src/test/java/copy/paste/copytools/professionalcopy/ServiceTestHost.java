package copy.paste.copytools.professionalcopy;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.IAccessibilityServiceClient;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.copy.overlay.CopyNode;

/**
 * What Android hands the copy service in the tests: its binding (a connection that keeps the
 * service info) and the active window's node tree, built from the views of a real activity.
 */
public final class ServiceTestHost {
    public final UniversalCopyService service = Robolectric.setupService(UniversalCopyService.class);
    public AccessibilityServiceInfo info;

    /** Binds the service as the system does: onBind, then init with the connection. */
    public ServiceTestHost connect() throws Exception {
        Intent bind = new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(service.getPackageName());
        info = new AccessibilityServiceInfo(service.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA), service);
        IAccessibilityServiceConnection connection = new IAccessibilityServiceConnection.Default() {
            @Override
            public AccessibilityServiceInfo getServiceInfo() {
                return info;
            }

            @Override
            public void setServiceInfo(AccessibilityServiceInfo serviceInfo) {
                info = serviceInfo;
            }
        };
        IAccessibilityServiceClient.Stub.asInterface(service.onBind(bind)).init(connection, 1, null);
        idle();
        return this;
    }

    /** Shows the view in a real activity and makes its node tree the active window's. */
    public void show(View content) {
        if (content.getParent() == null) {
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(content);
        }
        idle();
        shadowOf(service).setRootInActiveWindow(nodeOf(content));
    }

    /** A column of views, 60 px high each, to show in an activity. */
    public static LinearLayout column(View... views) {
        LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        }
        return layout;
    }

    public static <T extends TextView> T text(T view, String text) {
        view.setText(text);
        return view;
    }

    public static TextView text(String text) {
        return text(new TextView(RuntimeEnvironment.getApplication()), text);
    }

    /** The node a view gives the accessibility framework, with its children's nodes. */
    private static AccessibilityNodeInfo nodeOf(View view) {
        AccessibilityNodeInfo node = view.createAccessibilityNodeInfo();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shadowOf(node).addChild(nodeOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return node;
    }

    public static List<String> texts(List<CopyNode> nodes) {
        List<String> texts = new ArrayList<>();
        for (CopyNode node : nodes) {
            texts.add(node.text.toString());
        }
        return texts;
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
