/*
 * Reads and writes single keys in a Java properties file. Reading never throws: a missing file or
 * any error returns the default. Saving loads the existing entries first so other keys survive,
 * then rewrites the whole file.
 */
package cn.elvetro.manga.logic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class PropertiesUtil {
    public static String readProperty(String filePath, String key, String defaultValue) {
        Properties props = new Properties();
        InputStream in;
        try {
            in = new FileInputStream(filePath);
            // The stream is closed in finally even when load fails.
            try {
                props.load(in);
            } finally {
                in.close();
            }
            return props.getProperty(key, defaultValue);
        } catch (FileNotFoundException e) {
            return defaultValue;
        } catch (IOException e) {
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns false on I/O errors; a missing parent directory makes the output stream fail and
     * also gives false. Runtime exceptions such as a null key or value are not caught.
     */
    public static Boolean saveProperty(String filePath, String key, String value) {
        Properties props = new Properties();
        InputStream in;
        OutputStream out;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                in = new FileInputStream(filePath);
                try {
                    props.load(in);
                } finally {
                    in.close();
                }
            }

            out = new FileOutputStream(filePath);

            try {
                props.setProperty(key, value);
                props.store(out, null);
            } finally {
                out.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }
}
