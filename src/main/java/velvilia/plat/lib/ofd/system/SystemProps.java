/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class, and checks whether a package is installed or whether an intent for it resolves. Each
 * method catches its own errors and returns null, -1 or false instead of throwing.
 */
package velvilia.plat.lib.ofd.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

import velvilia.plat.util.Logger;

public class SystemProps {
	private static final String TAG = Logger.getTag(SystemProps.class);

	/**
	 * Loads SystemProperties through the context's class loader and calls its static get(String);
	 * because get is static, the receiver passed to invoke is ignored. Any failure returns null.
	 */
	public static String getSystemProperty(Context context, String key) {
		try {
			ClassLoader loader = context.getClassLoader();
			Class<?> sp = loader
					.loadClass("android.os.SystemProperties");
			Method get = sp.getMethod("get", String.class);
			return (String) get.invoke(sp, new String(key));
		} catch (IllegalArgumentException e) {
			Logger.logError(TAG, e.getMessage(), e);
		} catch (Exception e) {
			Logger.logError(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Calls a Method the caller has already looked up, so no class lookup happens per key; returns
	 * null if the call fails or its result is not a String.
	 */
	public static String invokeSystemProperty(Class<?> cls, Method external,
			String key) {
		try {
			return (String) external.invoke(cls, new String(key));
		} catch (IllegalArgumentException e) {
			Logger.logError(TAG, e.getMessage(), e);
		} catch (Exception e) {
			Logger.logError(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Treats an empty value the same as a failed read, so callers need only a null check.
	 */
	public static String getSystemPropertyOrNull(Context context, String key) {
		String val = getSystemProperty(context, key);
		if (TextUtils.isEmpty(val)) {
			val = null;
		}
		return val;
	}

	public static int getSystemPropertyInt(Context context, String key) {
		try {
			ClassLoader loader = context.getClassLoader();
			Class<?> sp = loader
					.loadClass("android.os.SystemProperties");
			Method get = sp.getMethod("getInt", String.class, int.class);
			// -1 is both the default passed to getInt and the failure result, so a missing key, a
			// stored -1 and an error all return -1.
			return (Integer) get.invoke(sp, new String(key), -1);
		} catch (IllegalArgumentException e) {
			Logger.logError(TAG, e.getMessage(), e);
		} catch (Exception e) {
			Logger.logError(TAG, e.getMessage(), e);
		}
		return -1;
	}

	/**
	 * A null or empty name returns false without a lookup. getApplicationInfo throws for an
	 * unknown package, and any throw also yields false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean mInstalled = false;
		if (packageName != null && !"".equals(packageName)) {
			try {
				ApplicationInfo info = context.getPackageManager()
						.getApplicationInfo(packageName,
								PackageManager.GET_UNINSTALLED_PACKAGES);
				if (info != null) {
					mInstalled = true;
				} else {
					mInstalled = false;
				}
			} catch (Throwable e) {
				mInstalled = false;
			}
		}
		return mInstalled;
	}

	/**
	 * Tries activity resolution, then broadcast receivers, then activities with intent filters,
	 * returning true at the first match. The intent names only a package, with no action, and an
	 * exception in one step is logged while the next step still runs.
	 */
	public static boolean isIntentResolvable(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			Intent intent = new Intent();
			intent.setPackage(packageName);
			try {
				if (intent.resolveActivity(pm) != null) {
					return true;
				}
			} catch (Throwable t) {
				Logger.logError(TAG, t.getMessage(), t);
			}
			try {
				List<ResolveInfo> ril = pm.queryBroadcastReceivers(intent,
						PackageManager.GET_RESOLVED_FILTER);
				if (ril != null && ril.size() > 0) {
					return true;
				}
			} catch (Throwable t) {
				Logger.logError(TAG, t.getMessage(), t);
			}
			try {
				List<ResolveInfo> ril = pm.queryIntentActivities(intent,
						PackageManager.GET_INTENT_FILTERS);
				if (ril != null && ril.size() > 0) {
					return true;
				}
			} catch (Throwable t) {
				Logger.logError(TAG, t.getMessage(), t);
			}
		} catch (Throwable t) {
			Logger.logError(TAG, t.getMessage(), t);
		}
		return false;
	}
}
