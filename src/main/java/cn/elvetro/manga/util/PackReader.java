/*
 * Reads a pack file's index into memory and opens individual entries from it. The header is a
 * 4-byte tag that must read "buka", followed by two blocks that each start with a little-endian
 * int size counting its own four bytes. The first block is skipped. The second holds entries, each
 * made of two ints and a NUL-terminated UTF-8 name. open must succeed before openEntry or
 * containsEntry return anything, and close empties the index.
 */
package cn.elvetro.manga.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a pack file whose index maps entry names to two ints, which openEntry passes with the file
 * to BoundedInputStream.
 */
public class PackReader {
    Map<String, TimeRange> entries = new HashMap<>();
    File file = null;
    int dataStart = 0;

    /**
     * Turns a signed byte into 0..255, so -1 becomes 255 and 127 stays 127.
     */
    private static final int toUnsigned(byte b) { return b < 0 ? b + 256 : b; }

    /**
     * Calls close first so entries from a previous file are dropped. It returns true only when
     * readIndex finishes; a missing file or an I/O error gives false.
     */
    private boolean openFile(File file) {
        boolean bRet = false;
        close();
        this.file = file;

        if (this.file != null) {
            try {
                InputStream stream = new BufferedInputStream(new FileInputStream(file));
                bRet = readIndex(stream);
                stream.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
        return bRet;
    }

    /**
     * Little-endian: the bytes 01 00 00 00 give 1 and FF FF FF FF give -1. It returns 0 when fewer
     * than four bytes are available, and callers treat that 0 as a stop or failure.
     */
    public static int readInt(InputStream stream) {
        byte[] buffer = readFourBytes(stream);
        if (buffer != null)
            return (toUnsigned(buffer[3]) << 24) | (toUnsigned(buffer[2]) << 16) | (toUnsigned(buffer[1]) << 8) | (toUnsigned(buffer[0]));
        return 0;
    }

    /**
     * Reads byte by byte until a NUL, a 0xFF byte, the end of available data, or 1024 bytes. The
     * terminator is not included, and a string that fills all 1024 bytes without ending returns
     * "".
     */
    public static String readString(InputStream stream) {
        try {
            byte[] buff = new byte[1024];
            int i=0;
            for (i=0; i<buff.length && stream.available() > 0; ++i) {
                if ((buff[i] = (byte)stream.read()) == '\0' || buff[i] == -1) 
                    break;
            }
            if (i == buff.length)
                return "";
            return new String(buff, 0, i, "utf-8");
        } catch (IOException e) {
        }
        return "";
    }

    private boolean readIndex(InputStream stream) {
        try {
            String tag = readTag(stream);
            if (!tag.equals("buka"))
                return false;

            // A first-block size of 0 marks the file as invalid.
            int amountSize = readInt(stream);
            if (amountSize == 0)
                return false;
            InputStream mapSteram = new BoundedInputStream(stream, 0, amountSize - 4);

            // The whole first block is skipped, and only its size is used later, to compute
            // dataStart.
            if (!skipRemaining(mapSteram))
                return false;
            mapSteram.skip(mapSteram.available());

            // Example: with amountSize 16 and overallSize 100, dataStart is 16 + 4 + 100 = 120,
            // where the 4 is the tag.
            int overallSize = readInt(stream);
            if (overallSize == 0)
                return false;
            InputStream overallSteam = new BoundedInputStream(stream, 0, overallSize-4);
            // The loop stops early at a zero first int, a zero second int or an empty name. A
            // repeated name overwrites the earlier entry.
            while (overallSteam.available() > 0) {
                TimeRange entry = new TimeRange();

                entry.startTime = readInt(overallSteam);
                if (entry.startTime == 0)
                    break;

                entry.endTime = readInt(overallSteam);
                if (entry.endTime == 0)
                    break;

                String key = readString(overallSteam);
                if (key.equals(""))
                    break;

                entries.put(key, entry);
            }
            mapSteram.close();
            overallSteam.close();

            // data begins after the tag and both index blocks
            dataStart = amountSize + 4 + overallSize;
        } catch(IOException e) {
            dataStart = 0;
            return false;
        }

        return true;
    }

    /**
     * Returns "" when fewer than four bytes remain, which readIndex rejects as a wrong tag.
     */
    private static String readTag(InputStream stream) {
        byte[] buffer = readFourBytes(stream);
        if (buffer == null)
            return "";
        try {
            return new String(buffer, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Relies on available() reporting at least four bytes; otherwise it returns null.
     */
    private static byte[] readFourBytes(InputStream stream) {
        try {
            if (stream.available() >= 4) {
                byte[] buffer  = new byte[4];
                stream.read(buffer, 0, 4);
                return buffer;
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Does not reset dataStart and does not touch streams already returned by openEntry; the
     * caller owns those.
     */
    public final void close() {
        file = null;
        entries.clear();
    }

    /**
     * Returns false only if skip throws.
     */
    public boolean skipRemaining(InputStream stream) {
        boolean bRet = false;
        try {
            stream.skip(stream.available());
            bRet = true;
        } catch (IOException e) {
        }
        return bRet;
    }

    public final boolean open(String filename) { return openFile(new File(filename)); }

    /**
     * Returns null when no file is open, the name is not indexed, or the file cannot be opened.
     * Each call opens a new FileInputStream over the file, with the entry's first and second ints,
     * and the caller must close it.
     */
    public final InputStream openEntry(String name) {
        if (file == null)
            return null;

        TimeRange entry = entries.get(name);
        if (entry == null)
            return null;

        try {
            return new BoundedInputStream(new FileInputStream(file), entry.startTime, (int)entry.endTime);
        } catch (IOException e) {}
        return null;
    }

    /**
     * Checks only the in-memory index, without touching the file.
     */
    public final boolean containsEntry(String name) {
        return entries.get(name) != null;
    }
}
