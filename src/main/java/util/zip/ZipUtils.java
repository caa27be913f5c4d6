/*
 * Writes a file or a whole directory tree into one zip archive. Directories are walked
 * recursively, and each regular file is stored under its path relative to the source's parent.
 * Directories add no entries of their own, so empty directories are absent from the archive.
 */
package util.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	public static void zip(final File sourceFile, final File zipFile) throws Exception {
		try (final ZipOutputStream zip_out =
				new ZipOutputStream(new FileOutputStream(zipFile.getAbsolutePath()))) {
			if (sourceFile.isDirectory()) {
				// rootLength is the parent path's length, so /data/out/logs/a.txt under the parent
				// /data/out becomes the entry /logs/a.txt, leading separator included.
				addDirectory(sourceFile, zip_out, sourceFile.getParent().length());
			} else {
				addFile(sourceFile, zip_out, sourceFile.getParent().length());
			}
		}
	}

	private static void addDirectory(final File sourceFile, final ZipOutputStream zip_out,
			final int rootLength) throws IOException {
		final File[] files = sourceFile.listFiles();

		for (final File file : files) {
			if (file.isDirectory()) {
				addDirectory(file, zip_out, rootLength);
			} else {
				addFile(file, zip_out, rootLength);
			}
		}
	}

	private static void addFile(final File file, final ZipOutputStream zip_out, final int rootLength)
			throws IOException {
		final int BUFFER = 2048;
		final byte data[] = new byte[BUFFER];

		final String filePath = file.getPath();

		final String relativePath = filePath.substring(rootLength);

		try (final FileInputStream fi = new FileInputStream(filePath)) {

			final BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);

			final ZipEntry entry = new ZipEntry(relativePath);
			zip_out.putNextEntry(entry);
			int count;

			// Copies in 2048-byte chunks until read reports the end of the stream.
			while ((count = origin.read(data, 0, BUFFER)) > 0) {
				zip_out.write(data, 0, count);
			}
			origin.close();
		}
	}
}
