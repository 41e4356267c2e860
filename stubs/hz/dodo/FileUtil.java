/*
 * Stand-in for FileUtil of the hz.dodo library, which can't be had: reads and writes the app's
 * private files.
 */
package hz.dodo;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/** The file when it exists and can be read, else null. */
	public static File isExists(String abspath) {
		if (abspath == null || abspath.length() == 0) {
			return null;
		}
		File file = new File(abspath);
		return file.exists() && file.canRead() ? file : null;
	}

	/** The whole text of a private file, or null when there is none. */
	public String readPrivate(Context ctx, String name) {
		try {
			InputStream is = ctx.openFileInput(name);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			Logger.e("readPrivate " + name + " " + e);
			return null;
		}
	}

	/** Replaces the text of a private file. */
	public void writePrivate(Context ctx, String name, String text) {
		try {
			OutputStream os = ctx.openFileOutput(name, Context.MODE_PRIVATE);
			os.write(text.getBytes("UTF-8"));
			os.close();
		} catch (Exception e) {
			Logger.e("writePrivate " + name + " " + e);
		}
	}
}
