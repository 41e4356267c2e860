/*
 * Stand-in for SystemUtil of the hz.dodo library, which can't be had.
 */
package hz.dodo;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {

	/** The versionName of an installed package. */
	public static String getVName(Context ctx, String pkg) throws PackageManager.NameNotFoundException {
		return ctx.getPackageManager().getPackageInfo(pkg, 0).versionName;
	}
}
