// Stand-in for the QR encoder's barcode-format type (obfuscated name, called by logic/QrBitmapQueue):
// hands on to zxing's BarcodeFormat.
package com.a.a;

import com.google.zxing.BarcodeFormat;

public final class a_2 {
    public static final a_2 a = new a_2(BarcodeFormat.QR_CODE);

    final BarcodeFormat format;

    private a_2(BarcodeFormat format) {
        this.format = format;
    }
}
