/*
 * Persists an archive's entry list as a java.util.Properties file at the archive path plus ".idx",
 * and reads it back only while it still matches the archive. Headers are serialised into one
 * idxData string, each as name;size;offset followed by "|". The file also stores the archive's
 * path, length, modification time, entry count and a sorted flag. loadHeaders checks path, length
 * and modification time before parsing, so any change to the archive makes the index stale.
 */
package cn.elvetro.common.uncompress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class ArchieveIndex {
    private Properties properties;

    private List headers;

    private StringBuffer indexData;
    private int headerCount;
    private boolean sorted;

    private String indexPath, archivePath;

    public ArchieveIndex(String arcPath) {
        indexData = new StringBuffer();
        headerCount = 0;

        this.archivePath = arcPath;
        this.indexPath = arcPath + ".idx";

        properties = new Properties();
    }

    /**
     * Reads the flag from the loaded properties, so it reflects a file only after loadIndex or
     * loadHeaders. Any value other than "0" after trimming, such as "1", counts as sorted.
     */
    public final boolean isSorted() {
        boolean sorted = false;

        String sortedProp = properties.getProperty("sorted");
        if (sortedProp != null && sortedProp.trim().compareTo("0") != 0) {
            sorted = true;
        }

        return sorted;
    }

    public final void addHeader(FileHeader f) {
        indexData.append(f.name + ";");
        indexData.append(Long.toString(f.size) + ";");
        indexData.append(Long.toString(f.offset) + "|");

        headerCount++;
    }

    public final void appendHeader(FileHeader f) {
        indexData.append(f.name + ";");
        indexData.append(Long.toString(f.size) + ";");
        indexData.append(Long.toString(f.offset) + "|");

        headerCount++;
    }

    /**
     * Only affects the flag written by the next saveIndex; isSorted still reads the loaded
     * properties.
     */
    public final void markSorted() {
        sorted = true;
    }

    /**
     * I/O errors are printed, not thrown, so a failed save means the next Archieve on this file
     * scans the archive again.
     */
    public final void saveIndex() {
        try {
            File arcFile = new File(archivePath);
            File idxFile = new File(indexPath);

            properties.setProperty("arcName", archivePath);
            properties.setProperty("arcSize", Long.toString(arcFile.length()));
            properties.setProperty("arcLastModify",
                    Long.toString(arcFile.lastModified()));
            properties.setProperty("idxCount", Long.toString(headerCount));
            properties.setProperty("idxData", indexData.toString());
            properties.setProperty("sorted", sorted ? "1" : "0");

            FileOutputStream fos = new FileOutputStream(idxFile);
            try {
                properties.store(fos, "arcidx");
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the properties without checking them against the archive, and returns false when the
     * file is missing or unreadable.
     */
    public final boolean loadIndex() {
        File idxFile = new File(indexPath);

        try {
            FileInputStream fis = new FileInputStream(idxFile);

            try {
                properties.load(fis);
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public final List loadHeaders() {
        // headers are only handed out by the call that loads them
        if (headers != null)
            return null;

        File idxFile = new File(indexPath);

        if (!idxFile.isFile()) {
            return null;
        }

        try {
            FileInputStream fis = new FileInputStream(idxFile);
            try {
                properties.load(fis);
            } finally {
                fis.close();
            }

            File arcFile = new File(archivePath);

            if (properties.getProperty("arcName").compareTo(archivePath) != 0) {
                return null;
            }

            try {
                // The stored length is parsed as an int, so an archive of 2^31 bytes or more fails
                // here and is treated as stale.
                if (Integer
                        .parseInt(properties.getProperty("arcSize"), 10) != arcFile
                        .length()) {
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }

            try {
                if (Long.parseLong(properties.getProperty("arcLastModify"), 10) != arcFile
                        .lastModified()) {
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }

            // For example, "a.jpg;1024;512|b.png;2048;1600|" gives two records, since String.split
            // drops the trailing empty string. An empty idxData yields one empty record, which
            // fails the three-field test, so an index with no entries never loads.
            String[] fhList = properties.getProperty("idxData").split("\\|");
            headers = new ArrayList();

            for (int i = 0; i < fhList.length; i++) {
                FileHeader fh = new FileHeader();

                String[] fhData = fhList[i].split(";");
                // A name holding ';' or '|' changes the field count and rejects the whole index.
                if (fhData.length != 3) {
                    headers = null;

                    return null;
                }

                fh.name = fhData[0];
                fh.size = Integer.parseInt(fhData[1], 10);
                fh.offset = Integer.parseInt(fhData[2], 10);
                fh.index = i;
                headers.add(i, fh);
            }
        } catch (Exception e) {
            // Any other failure, such as a missing key or an unparsable number, also discards the
            // partly built list.
            headers = null;

            return null;
        }

        return headers;
    }
}
