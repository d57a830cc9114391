/*
 * Hosts the app's main screen: a bottom navigation bar above one fragment container whose content
 * is swapped by the navigation listener. On creation it checks whether the copy accessibility
 * service is listed as enabled. If not, it resets the service state and opens onboarding the first
 * time. It then shows either the fragment saved in the instance state or a new home fragment,
 * passing an "accessibility_was_reset" flag in its arguments. Fragments swapped in from the
 * navigation bar go on the back stack, which drives the back button and the action bar's up arrow.
 */
package copy.paste.copytools.professionalcopy.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import support.feedback.RateDialog;

import copy.paste.copytools.professionalcopy.FAQActivity;
import copy.paste.copytools.professionalcopy.R;
import copy.paste.copytools.professionalcopy.UniversalCopyService;
import copy.paste.copytools.professionalcopy.billing.PurchaseActivity;
import copy.paste.copytools.professionalcopy.onboarding.OnboardingActivity;

import androidx.appcompat.app.AppCompatDelegate;

import app.copy.tools.core.purchase.InAppPurchaseActivity;
import p100e.p106b.p107a.p108a.p113q.CopySettingsFragment;
import p100e.p106b.p107a.p108a.p113q.SettingsFragment;
import history.ui.CopyHistoryFragment;

/**
 * Registered as its own back stack listener in onCreate, so every push or pop of a navigation
 * fragment calls onBackStackChanged.
 */
public class SettingsActivity extends InAppPurchaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Returns true for all four known items, even when loading a fragment fails, so the bar still
     * marks the item as selected; any other ID returns false.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.home:
                    // Opens a fresh instance of this activity on top instead of swapping
                    // fragments, so the new instance runs the whole onCreate check again.
                    startActivity(new Intent(SettingsActivity.this, SettingsActivity.class));
                    return true;
                case R.id.premium:
                    startActivity(new Intent(SettingsActivity.this, PurchaseActivity.class));
                    return true;
                case R.id.history: {
                    // If the history screen already fills the container, nothing happens, so
                    // repeated taps do not stack identical back stack entries.
                    if (getFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof CopyHistoryFragment) {
                        return true;
                    }
                    // Try to load a previously instantiated fragment ...
                    String tag;
                    Fragment f;
                    try {
                        // The tag is read by reflection from the public static field "HISTORY_TAG"; if that
                        // field is missing or not accessible, nothing is shown, yet the selection
                        // still reports as handled.
                        tag = (String) CopyHistoryFragment.class.getField("HISTORY_TAG").get(null);
                        f = getFragmentManager().findFragmentByTag(tag);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        return true;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return true;
                    }
                    // not an instantiated fragment ? - > create a new one !
                    if (null == f) {
                        try {
                            // Reflective creation needs a public no-argument constructor; any
                            // failure is logged and the tap is still reported as handled.
                            f = CopyHistoryFragment.class.newInstance();
                        } catch (final Exception ignored) {
                            Log.e("professional_copy", "Instantiating a fragment failed !", ignored);
                            return true;
                        }
                    }
                    // show the fragment ...
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Replacing with the tag lets a later selection get this same instance from
                    // findFragmentByTag while it is still held by the back stack.
                    transaction.replace(R.id.nav_host_fragment, f, tag);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    // Each swap adds one back stack entry, so back returns to the previous
                    // fragment and the up arrow appears.
                    transaction.addToBackStack(null);
                    // Commits even after the instance state has been saved; such a transaction can
                    // be lost if the activity is later recreated.
                    transaction.commitAllowingStateLoss();
                    return true;
                }
                case R.id.more: {
                    if (getFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof CopySettingsFragment) {
                        return true;
                    }
                    // Try to load a previously instantiated fragment ...
                    String tag;
                    Fragment f;
                    try {
                        // Same flow as the history branch, but the tag comes from the public
                        // static field "FRAGMENT_TAG".
                        tag = (String) CopySettingsFragment.class.getField("FRAGMENT_TAG").get(null);
                        f = getFragmentManager().findFragmentByTag(tag);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        return true;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return true;
                    }
                    // not an instantiated fragment ? - > create a new one !
                    if (null == f) {
                        try {
                            f = CopySettingsFragment.class.newInstance();
                        } catch (final Exception ignored) {
                            Log.e("professional_copy", "Instantiating a fragment failed !", ignored);
                            return true;
                        }
                    }
                    // show the fragment ...
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.nav_host_fragment, f, tag);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Returns a boxed Boolean that stays null below API 23, where this PowerManager query is not
     * called, so callers must check for null before unboxing.
     */
    public Boolean isIgnoringBatteryOptimizations() {
        Boolean isIgnoring = null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }

        return isIgnoring;
    }

    /**
     * Only the fragment now in the container is told, and only if it implements AdStateCallback;
     * fragments held in the back stack get no notice.
     */
    @Override
    public void updateAdRemoved(boolean changed) {
        //Notify current fragment
        Fragment main = getFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (main instanceof AdStateCallback) {
            AdStateCallback callback = (AdStateCallback) main;
            callback.onAdStateChanged(changed);
        }
    }

    @Override
    public void onBackPressed() {
        //Redirect the back button press to the Android FragmentManager if we have some entries left in the back stack ...
        if (this.getFragmentManager().getBackStackEntryCount() > 0) {
            // Pops one navigation entry, which shows the fragment it replaced, instead of closing
            // the activity.
            this.getFragmentManager().popBackStack();
        } else {
            //Let the back button to his job if we have nothing more in the back stack ...
            super.onBackPressed();
        }
    }

    @Override
    public void onBackStackChanged() {
        // The up arrow shows exactly while the back stack is non-empty: opening history makes the
        // count 1 and shows it, and popping back to 0 hides it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(getFragmentManager().getBackStackEntryCount() > 0);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu m) {
        getMenuInflater().inflate(R.menu.help, m);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow behaves like the back button: it pops a fragment if one is stacked,
        // otherwise it leaves the activity.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            int id = item.getItemId();
            if (id == R.id.setting) {
                try {
                    // Devices without an accessibility settings screen throw
                    // ActivityNotFoundException, which is shown as a short toast.
                    this.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                } catch (final ActivityNotFoundException e) {
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.error_no_package_found), Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (id == R.id.help) {
                //Start the FAQ Activity
                this.startActivity(new Intent(this, FAQActivity.class));
                return true;
            } else if (id == R.id.rate) {
                //Get prefs to get the night mode state
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                //Handle the rate action, honouring the night mode
                RateDialog.show(this, prefs.getBoolean("night_mode", false));
                return true;
            } else if (id == R.id.donate) {
                this.startActivity(new Intent(this, PurchaseActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        //Retrieve the current fragment
        final Fragment current = getFragmentManager().findFragmentById(R.id.nav_host_fragment);
        //Save it if needed
        if (null != current) {
            // Stores a reference to the visible fragment under "current_fragment", which onCreate
            // reads back with getFragment after recreation.
            getFragmentManager().putFragment(outState, "current_fragment", current);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initPurchases();
        //Get prefs
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // A true "night_mode" forces night mode; false follows the system setting rather than
        // forcing day mode.
        AppCompatDelegate.setDefaultNightMode(prefs.getBoolean("night_mode", false) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

        boolean resetAccessibility = false;

        // The check runs only while "accessibility_active" is false; otherwise resetAccessibility
        // stays false and the fragment sees no reset.
        if (!prefs.getBoolean("accessibility_active", false)) {
            boolean accessibilityFound = false;
            // The expected entry is "package/canonical class name". The enabled list is
            // colon-separated, so "a/a.X:b/b.Y" is split into "a/a.X" and "b/b.Y", and each is
            // compared without regard to case.
            final String service = getPackageName() + "/" + UniversalCopyService.class.getCanonicalName();
            try {
                // If this setting is missing, getInt throws SettingNotFoundException; the catch
                // logs it and accessibilityFound stays false.
                final int accessibilityEnabled = Settings.Secure.getInt(this.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
                Log.v("professional_copy", "accessibilityEnabled = " + accessibilityEnabled);

                TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

                // Only the value 1 counts as enabled; any other value skips the list and treats
                // the service as not found.
                if (accessibilityEnabled == 1) {
                    Log.v("professional_copy", "***ACCESSIBILITY IS ENABLED*** -----------------");
                    final String settingValue = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                    if (settingValue != null) {
                        mStringColonSplitter.setString(settingValue);
                        while (mStringColonSplitter.hasNext()) {
                            final String accessibilityService = mStringColonSplitter.next();
                            Log.v("professional_copy", "-------------- > accessibilityService :: " + accessibilityService + " " + service);
                            if (accessibilityService.equalsIgnoreCase(service)) {
                                Log.v("professional_copy", "We've found the correct setting - accessibility is switched on!");
                                accessibilityFound = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Settings.SettingNotFoundException e) {
                Log.e("professional_copy", "Error finding setting, default accessibility to not found: " + e.getMessage());
            }
            if (!accessibilityFound) {
                // Reached when the service is not in the enabled list for any reason:
                // accessibility off, a null list, no match or a missing setting.
                UniversalCopyService.resetServiceState(this);
                resetAccessibility = true; //Tell the fragment that the accessibility service was reset

                // "tutorial_done" is saved before onboarding starts, so later creations with the
                // service still off do not open it again.
                if (!prefs.getBoolean("tutorial_done", false)) {
                    prefs.edit()
                            .putBoolean("tutorial_done", true)
                            .apply();

                    this.startActivity(new Intent(this, OnboardingActivity.class));


                }

            }
        }


        Fragment f = null;
        //Let's assume we don't provide any arguments ...
        Bundle args = new Bundle();

        // A non-null bundle means the activity is being recreated, so the fragment saved in
        // onSaveInstanceState is tried first.
        if (null != savedInstanceState) {
            //Let's try to get a previously instantiated fragment ..
            f = getFragmentManager().getFragment(savedInstanceState, "current_fragment");

            // The restored fragment's own arguments bundle is reused, so putting the flag into it
            // updates that fragment's arguments without calling setArguments again.
            if (null != f && null != f.getArguments())
                args = f.getArguments();
        }

        // On first creation with no restored fragment, args is a new bundle holding only this
        // flag.
        args.putBoolean("accessibility_was_reset", resetAccessibility);

        if (null != f) {
            //use our restored and current fragment ...

        } else {

            //use our home fragment ...
            f = new SettingsFragment();
            // Arguments are set before the fragment is added in the transaction below.
            f.setArguments(args);
        }

        // The layout must be set before findViewById and before the transaction, since both need
        // the bottom bar and the nav_host_fragment container.
        this.setContentView(R.layout.activity_main);

        BottomNavigationView bnv = findViewById(R.id.bottomNavigationView);
        bnv.setOnNavigationItemSelectedListener(navigationListener);
        getFragmentManager().addOnBackStackChangedListener(this);

        // This base fragment goes in without a tag or back stack entry, so after creation the back
        // stack is empty and back leaves the activity.
        getFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, f)
                .commitAllowingStateLoss();

    }

}
