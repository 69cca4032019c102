/*
 * Computes a file's CRC32 by streaming it in 16 KB chunks; a missing file or a failure to open it
 * yields 0.
 */
package cn.elvetro.manga.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;

public final class FileChecksum {
    /**
     * A read error ends the loop early and returns the CRC of the bytes read so far, with no error
     * signal.
     */
    private static long computeCrc(final BufferedInputStream s) {
        CRC32 crc = new CRC32();
        byte[] b = new byte[16384];
        int i;
        try {
            while ((i = s.read(b)) != -1) {
                crc.update(b, 0, i);
            }
        } catch (IOException e) {
            // 异常，直接跳过
        }
        return crc.getValue();
    }

    public static long getFileCrc(final String filename) {
        File f = new File(filename);
        if (!f.exists()) {
            // 0 is also the CRC32 of an empty file, so this value cannot tell a missing file from
            // an empty one.
            return 0;
        }
        try {
            BufferedInputStream s = new BufferedInputStream(new FileInputStream(f));
            long crc = computeCrc(s);
            s.close();
            return crc;
        } catch (FileNotFoundException e) {
            // 异常，直接跳过
            return 0;
        } catch (IOException e) {
            // 异常，直接跳过
            return 0;
        }
    }
}
