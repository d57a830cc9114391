/*
 * A base activity that sets up Firebase Remote Config in onCreate with a one-hour minimum fetch
 * interval and defaults from an XML resource. Subclasses can fetch and activate values and read
 * the PRELOAD_ADS flag. onCreate must run before fetchRemoteConfig or shouldPreloadAds, because
 * both use the field it assigns.
 */
package app.copy.overlay;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import copy.paste.copytools.professionalcopy.R;

import androidx.appcompat.app.AppCompatActivity;

public abstract class RemoteConfigActivity extends AppCompatActivity {

    public FirebaseRemoteConfig firebaseRemoteConfig;

    public void fetchRemoteConfig() {

        Log.e("jonfirebase", "oncreate2");

        // The result is only logged. On success, true means newly fetched values were activated
        // and false means nothing new was activated. The listener is tied to this activity's
        // lifecycle.
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d("TAG", "Config params updated: " + updated);
                        }
                    }
                });
    }
    public boolean shouldPreloadAds() {

        // Returns the activated value, or the XML default until a fetch has been activated.
        return firebaseRemoteConfig.getBoolean("PRELOAD_ADS");
    }

    public boolean shouldPreloadAdsPlaceholder() {

        throw new UnsupportedOperationException("Method not decompiled: p100e.p106b.p107a.p108a.C1423l.mo5920d():boolean");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("jonfirebase", "oncreate");


        FirebaseApp.initializeApp(this);
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // With a 3600-second minimum, fetches made within an hour of the last one reuse cached
        // values instead of contacting the server.
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()

                .setMinimumFetchIntervalInSeconds(3600)

                .build();

        firebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);

        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

    }
}
