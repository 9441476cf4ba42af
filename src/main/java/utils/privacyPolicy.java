/*
 * Opens the privacy policy web page by starting an ACTION_VIEW intent for a fixed address through
 * the given context.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class privacyPolicy {
    public static void showPrivacyPolicy(Context context) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.company.example/index.php?id=2774"));
        context.startActivity(browserIntent);
    }
}
