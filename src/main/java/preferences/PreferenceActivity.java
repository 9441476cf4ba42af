/*
 * Builds the settings screen from the preferences resource, opens the privacy policy when its
 * entry is tapped, and shows the installed version name as the summary of the version entry.
 */
package preferences;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;

import com.melnerix.androidPV.R;

import utils.privacyPolicy;

public class PreferenceActivity extends android.preference.PreferenceActivity
{
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Both lookups depend on the resource loaded above declaring the keys used here.
        Preference privacy_policy_preference = findPreference("privacy_policy");
        privacy_policy_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                privacyPolicy.showPrivacyPolicy(PreferenceActivity.this);

                return true;
            }
        });

        Preference version_preference = findPreference("version");
        try
        {
            // Reads this app's own package info with flags 0; if the name is not found, the trace
            // is printed and the summary is left as the resource set it.
            PackageInfo pinfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            String versionName = pinfo.versionName;
            version_preference.setSummary(versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {

            e.printStackTrace();
        }
    }
}
