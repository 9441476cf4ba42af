/*
 * Tells a Robolectric unit-test run apart from a device by the build fingerprint string; the
 * constant-first equals gives false rather than throwing on a null fingerprint.
 */
package GeneralUtils;

import android.os.Build;

public class DeviceTestEmulatorUtils
{
    public static boolean isRoboUnitTest() {
        return "robolectric".equals(Build.FINGERPRINT);
    }
}
