// Stand-in for the QR encoder's writer (obfuscated name, called by logic/QrBitmapQueue):
// hands on to zxing's MultiFormatWriter.
package com.a.a;

import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

public final class c_2 {
    public com.a.a.a.b_2 a(String contents, a_2 format, int width, int height, Map hints) throws WriterException {
        Map<EncodeHintType, Object> zxingHints = null;
        if (hints != null) {
            zxingHints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            for (Iterator it = hints.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                zxingHints.put(((b_2) entry.getKey()).type, entry.getValue());
            }
        }
        return new com.a.a.a.b_2(new MultiFormatWriter().encode(contents, format.format, width, height, zxingHints));
    }
}
