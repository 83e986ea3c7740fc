/*
 * Reads a sysconf value: on API 21 and later through android.system.Os, otherwise by reflection on
 * libcore.io.Libcore's static os object. findMethod caches methods by name and parameter count and
 * sets libcoreOs, which sysconf then uses as the call target. Failures are logged and yield -1.
 */
package clean;

import android.os.Build;
import android.system.Os;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class SysconfHelper {
	static boolean useOsApi = (Build.VERSION.SDK_INT >= 21);
	private static Object libcoreOs = null;
	private static HashMap<String, Method> methodCache = new HashMap();

	private static Method findMethod(String name, int paramCnt) {
		// For sysconf with one parameter the key is "sysconf#1".
		String key = name + "#" + paramCnt;

		Method method = null;

		// The whole lookup holds the cache lock, so libcoreOs is set up at most once; misses and
		// failures are not cached and are retried on the next call.
		synchronized (methodCache) {
			method = methodCache.get(key);

			if (method != null) {
				return method;
			}

			try {
				if (libcoreOs == null) {
					Class<?> libcoreClass = Class.forName("libcore.io.Libcore");

					Field field = libcoreClass.getDeclaredField("os");
					field.setAccessible(true);
					libcoreOs = field.get(null);
				}
				if (libcoreOs != null) {

					Method[] methods = libcoreOs.getClass().getMethods();

					for (int i = 0; i < methods.length; i++) {
						if (name.equals(methods[i].getName())) {
							Log.v("LibCore", methods[i] + " with paramCnt = " + (methods[i].getParameterTypes()).length);
						}

						if (name.equals(methods[i].getName()) && (methods[i].getParameterTypes()).length == paramCnt) {
							method = methods[i];
							method.setAccessible(true);

							methodCache.put(key, method);
							return method;
						}
					}
				}
			} catch (Throwable err) {
				Log.e("LibCore", "", err);
			}
			return method;
		}
	}


	public static long sysconf(int name) {
		if (useOsApi) {
			return Os.sysconf(name);
		}

		Method func = findMethod("sysconf", 1);

		if (func == null) {
			// -1 when no matching method exists; a call that throws returns the same value.
			return -1L;
		}

		try {
			return ((Long) func.invoke(libcoreOs, new Object[]{Integer.valueOf(name)})).longValue();
		} catch (Throwable err) {
			Log.e("LibCore", "", err);

			return -1L;
		}
	}
}
