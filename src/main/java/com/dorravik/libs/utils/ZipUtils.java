/*
 * Writes one zip archive holding fileToZip, which can be a single file or a whole directory tree.
 * Entry names are relative to its parent directory, so the top-level entry is the source's own
 * name. Example: zipping /data/logs, which holds a.txt and an empty folder tmp, gives the entries
 * "logs/a.txt" and "logs/tmp/". The stream is closed even when zipping fails, and a partly written
 * archive is left on disk.
 */
package com.dorravik.libs.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static void zipFile(String fileToZip, String fileNameWithSuffix) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(fileNameWithSuffix));
        File srcFile = new File(fileToZip);
        try {
            // basePath ends with a separator, and each recursive call appends a relative name to
            // it to rebuild the full path. The relative name is also the entry name.
            zipRecursively(srcFile.getAbsoluteFile().getParent() + File.separator,
                    srcFile.getName(), zos);
            zos.finish();
        } finally {
            zos.close();
        }
    }

    private static void zipRecursively(String basePath, String fileName, ZipOutputStream zos) throws IOException {
        if (null == zos) {
            return;
        }

        File file = new File(basePath + fileName);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileName);
            FileInputStream fis = new FileInputStream(file);
            try {
                zos.putNextEntry(zipEntry);
                int len;

                // Copies the file into the entry in 4 KB chunks until read returns -1.
                byte[] buffer = new byte[4096];
                while ((len = fis.read(buffer)) != -1) {
                    zos.write(buffer, 0, len);
                }
            } finally {
                // The input file is closed even when a write fails. closeEntry runs only after the
                // copy has succeeded.
                fis.close();
            }

            zos.closeEntry();
        } else {
            String fileList[] = file.list();

            // An empty directory would otherwise leave no trace, so it gets an explicit entry
            // ending in a separator, such as "logs/tmp/".
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
            }

            for (int i = 0; i < fileList.length; i++) {
                // Each child's relative name extends the current one, so nested entries keep the
                // full path under the top-level name.
                zipRecursively(basePath, fileName + File.separator + fileList[i], zos);
            }
        }
    }
}
