// Stand-in for the QR encoder's hint key type (obfuscated name, called by logic/QrBitmapQueue):
// hands on to zxing's EncodeHintType.
package com.a.a;

import com.google.zxing.EncodeHintType;

public final class b_2 {
    public static final b_2 b = new b_2(EncodeHintType.CHARACTER_SET);

    final EncodeHintType type;

    private b_2(EncodeHintType type) {
        this.type = type;
    }
}
