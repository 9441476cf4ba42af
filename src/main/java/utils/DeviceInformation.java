package utils;

import android.os.Build;

/**
 * Class used to provide some more informations about device, like android version,
 * manufacturer etc.
 */
public class DeviceInformation {

    /**
     * @note final String model;
     */
    final static String model = Build.MODEL;
    /**
     * @note final String brand;
     */
    final static String brand = Build.BRAND;
    /**
     * @note final String manufacturer;
     */
    final static String manufacturer = Build.MANUFACTURER;
    /**
     * @note final String os_version;
     */
    final static String os_version = Build.VERSION.CODENAME;
    /**
     * @note final int os_int;
     */
    final int os_int = Build.VERSION.SDK_INT;

    /**
     * Builds one pipe-separated line such as "MODEL:x|BRAND:y|MANUFACTURER:z|OS:REL|OS_INT:30|",
     * with a trailing separator. OS holds Build.VERSION.CODENAME.
     */
    public static String getDeviceInfo() {
        StringBuilder device = new StringBuilder();
        device.append("MODEL:").append(model).append("|");
        device.append("BRAND:").append(brand).append("|");
        device.append("MANUFACTURER:").append(manufacturer).append("|");
        device.append("OS:").append(os_version).append("|");
        // Reads SDK_INT directly because os_int is an instance field and cannot be used from this
        // static method.
        device.append("OS_INT:").append(Build.VERSION.SDK_INT).append("|");
        return device.toString();
    }

}
