package copy.paste.copytools.professionalcopy;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application: holds the app context, a main-thread handler and the analytics instance
 * that Utils logs through.
 */
public class MainApplication extends Application {
    public static MainApplication instance;
    public Handler mainHandler;
    public FirebaseAnalytics analytics;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        analytics = FirebaseAnalytics.getInstance(this);
    }
}
