/*
 * Extracts every entry of a zip archive into a directory, rejecting any entry whose resolved path
 * falls outside it. The archive is closed in every case, whether extraction finishes or throws.
 */
package com.alnoro.wrenda.commonlibrary.tools.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip archives.
 */
public class ZipUtils {

    /**
     * Writes every file of the archive under dir, keeping the archive's folders, and closes it.
     */
    public static void unZipFileToDir(ZipFile zipFile, String dir) throws IOException {
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // Canonical paths resolve "..", so an entry named "../x" resolves above dir and fails
            // the check below.
            String canonDir = new File(dir).getCanonicalPath();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dir, entry.getName());
                String canonTarget = target.getCanonicalPath();
                // Appending the separator stops a sibling such as /data/out2 from passing as
                // inside /data/out, while an entry equal to dir itself is still allowed.
                if (!canonTarget.equals(canonDir) && !canonTarget.startsWith(canonDir + File.separator)) {
                    throw new IOException("Zip entry is outside the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive may list a file before its
                // folder entry, or without one.
                target.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream out = new FileOutputStream(target)) {
                    // Copies in 8 KB chunks; read returns -1 only at the end of the entry.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
