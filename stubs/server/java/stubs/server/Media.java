// Stand-in for the manga server: the files it serves (pictures, chapter index, .cpk chapter packs).
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
    static final int PAGE_W = 100, PAGE_H = 140;

    private Media() {
    }

    /** The solid colour (0xRRGGBB) of page 1..n of a chapter: tests can tell pages apart by it. */
    static int pageColor(int mid, int cid, int page) {
        int r = (mid * 40 + 60) & 0xFF, g = (cid * 50 + (cid >> 16) * 100 + 30) & 0xFF, b = (page * 60 + 20) & 0xFF;
        return (r << 16) | (g << 8) | b;
    }

    static String pageName(int page) {
        return page + ".png";
    }

    /**
     * A solid-colour RGB PNG. The pixel data is stored uncompressed so the file stays above the 10 KiB
     * that the app's picture check asks for in one of its modes.
     */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0; y < h; y++) {
            int o = y * (w * 3 + 1);
            raw[o] = 0;
            for (int x = 0; x < w; x++) {
                raw[o + 1 + x * 3] = (byte) (rgb >> 16);
                raw[o + 2 + x * 3] = (byte) (rgb >> 8);
                raw[o + 3 + x * 3] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater(Deflater.NO_COMPRESSION))) {
            d.write(raw);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = new byte[13];
        putBE(ihdr, 0, w);
        putBE(ihdr, 4, h);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** Colour for pictures that only need to be some image (covers, banners, logos). */
    static int colorOf(String key) {
        return (key.hashCode() * 0x9E3779B1 >>> 8) & 0xFFFFFF;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putBE(len, 0, data.length);
        out.writeBytes(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putBE(c, 0, (int) crc.getValue());
        out.writeBytes(c);
    }

    private static void putBE(byte[] b, int o, int v) {
        b[o] = (byte) (v >>> 24);
        b[o + 1] = (byte) (v >>> 16);
        b[o + 2] = (byte) (v >>> 8);
        b[o + 3] = (byte) v;
    }

    private static void putLE(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }

    /** The index.dat JSON of a chapter: its picture names, and this server as the picture host. */
    static String indexJson(Catalog.Chapter ch, String host) {
        List<Object> pics = new ArrayList<>();
        for (int i = 1; i <= ch.pages; i++) pics.add(pageName(i));
        List<Object> hosts = new ArrayList<>();
        hosts.add(host + "/pics");
        return Json.write(Json.obj("idxver", 1, "pics", pics, "resbklist", hosts));
    }

    /**
     * The chapter index file as the app reads it (EncryptedIndexReader): "AKUB", then a zip holding
     * index.dat, XORed from byte 4 on with the key cid (4 bytes little-endian) followed by mid (same).
     */
    static byte[] encryptedIndex(int mid, Catalog.Chapter ch, String host) {
        return encrypted(indexJson(ch, host), ch.cid, mid);
    }

    /** Text in the same wrapping (index.dat in a zip, XORed with the key of a and b). */
    static byte[] encrypted(String text, int a, int b) {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(entry("index.dat"));
            z.write(text.getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        byte[] key = new byte[8];
        for (int i = 0; i < 4; i++) {
            key[i] = (byte) (a >>> (8 * i));
            key[4 + i] = (byte) (b >>> (8 * i));
        }
        byte[] body = zip.toByteArray();
        byte[] out = new byte[body.length + 4];
        out[0] = 'A';
        out[1] = 'K';
        out[2] = 'U';
        out[3] = 'B';
        for (int i = 0; i < body.length; i++) out[4 + i] = (byte) (body[i] ^ key[i % 8]);
        return out;
    }

    /**
     * A .cpk chapter pack in the app's "buka" pack format (PackReader/StreamHeader): the tag "buka"; a
     * header block (its size counting its own 4 bytes, then version 1, mid, cid, the manga name NUL
     * ended); an entry block (its size counting its own 4 bytes, then per entry: absolute offset in
     * the file, length, name NUL ended); then the entry bytes. Entries: index2.dat (as req3.php sends
     * it) and each page picture under its index name. All ints little-endian.
     */
    static byte[] pack(Catalog.Manga m, Catalog.Chapter ch, String host) {
        List<String> names = new ArrayList<>();
        List<byte[]> datas = new ArrayList<>();
        names.add("index2.dat");
        datas.add(encryptedIndex(m.mid, ch, host));
        for (int i = 1; i <= ch.pages; i++) {
            names.add(pageName(i));
            datas.add(png(PAGE_W, PAGE_H, pageColor(m.mid, ch.cid, i)));
        }
        byte[] title = m.name.getBytes(StandardCharsets.UTF_8);
        int headerSize = 4 + 12 + title.length + 1;
        int entrySize = 4;
        for (String n : names) entrySize += 8 + n.getBytes(StandardCharsets.UTF_8).length + 1;
        int offset = 4 + headerSize + entrySize;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("buka".getBytes(StandardCharsets.US_ASCII));
        putLE(out, headerSize);
        putLE(out, 1);
        putLE(out, m.mid);
        putLE(out, ch.cid);
        out.writeBytes(title);
        out.write(0);
        putLE(out, entrySize);
        for (int i = 0; i < names.size(); i++) {
            putLE(out, offset);
            putLE(out, datas.get(i).length);
            out.writeBytes(names.get(i).getBytes(StandardCharsets.UTF_8));
            out.write(0);
            offset += datas.get(i).length;
        }
        for (byte[] d : datas) out.writeBytes(d);
        return out.toByteArray();
    }

    /** The file an app entry's download URL names: a zip holding one text file. */
    static byte[] appFile(int appid) {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(entry("app.txt"));
            z.write(("stand-in app " + appid).getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return zip.toByteArray();
    }

    /** Entries carry a fixed time, so the same chapter always gives the same bytes and CRC. */
    private static ZipEntry entry(String name) {
        ZipEntry e = new ZipEntry(name);
        e.setTime(1388534400000L);
        return e;
    }

    static long crc(byte[] b) {
        CRC32 c = new CRC32();
        c.update(b);
        return c.getValue();
    }
}
