/*
 * Offers two static helpers: reading Android system properties through reflection, and checking
 * whether a package is installed. HaierMemberSdk uses both to decide whether the account app is
 * present and whether it reports a login.
 */
package com.galdarix.tv.haiermembersdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class Utils {
	/**
	 * Cached reflective handle for SystemProperties.get, looked up once on first use.
	 */
	private static Method get = null;
	public static String get(String key ,String def){
		try{
			// Double-checked lookup, so concurrent first callers look up the method only once.
			if (get == null) {
				synchronized (Utils.class) {
					if (get == null) {
						get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get",String.class, String.class);
					}
				}
			}
			return (String) get.invoke(null, key, def);
		}
		catch(Throwable e){
			e.printStackTrace();
		}
		// Reached only after a failure in the reflection lookup or the call; the caller gets its
		// default.
		return def;
	}

	/**
	 * 检测该包名所对应的应用是否存在
	 *
	 * @param context
	 *            当前应用环境
	 * @param packageName
	 *            包名
	 */
	public static boolean checkApkInstall(Context context,
										  String packageName) {
		// A null or empty package name is treated as not installed, without asking PackageManager.
		if (packageName == null || "".equals(packageName))
			return false;
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return info != null;
	}
}
