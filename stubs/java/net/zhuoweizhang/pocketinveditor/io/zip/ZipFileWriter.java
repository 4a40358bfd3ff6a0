// Stand-in for PocketInvEditor's net.zhuoweizhang.pocketinveditor library, written from this app's
// calls: writes a folder (every file below it, named prefix + path relative to the folder) or a
// single file (named prefix + its name) into a ZipOutputStream.
package net.zhuoweizhang.pocketinveditor.io.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFileWriter {

	public static void zipFile(File file, ZipOutputStream out, String prefix) throws IOException {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				zipEntry(child, out, prefix);
			}
		} else {
			zipEntry(file, out, prefix);
		}
	}

	private static void zipEntry(File file, ZipOutputStream out, String prefix) throws IOException {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				zipEntry(child, out, prefix + file.getName() + "/");
			}
			return;
		}
		out.putNextEntry(new ZipEntry(prefix + file.getName()));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		out.closeEntry();
	}
}
