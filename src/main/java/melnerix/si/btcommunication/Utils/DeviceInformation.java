/*
 * Builds one line describing the device from android.os.Build: model, brand, manufacturer, OS
 * codename and SDK level, each written as KEY:value followed by "|".
 */
package melnerix.si.btcommunication.Utils;

import android.os.Build;

public class DeviceInformation {

	final static String model = Build.MODEL;
	final static String brand = Build.BRAND;
	final static String manufacturer = Build.MANUFACTURER;
	/**
	 * Holds the release codename, not the version number; the numeric level is read directly from
	 * SDK_INT in getDeviceInfo.
	 */
	final static String os_version = Build.VERSION.CODENAME;
	final int os_int = Build.VERSION.SDK_INT;
	
	public static String getDeviceInfo()
	{
		StringBuilder device = new StringBuilder();
		
		device.append("MODEL:").append(model).append("|");
		device.append("BRAND:").append(brand).append("|");
		device.append("MANUFACTURER:").append(manufacturer).append("|");
		device.append("OS:").append(os_version).append("|");
		device.append("OS_INT:").append(Build.VERSION.SDK_INT).append("|");
		
		
		return device.toString();
	}
	
}
