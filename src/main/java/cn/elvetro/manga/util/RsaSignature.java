/*
 * Creates and checks SHA1withRSA signatures over the UTF-8 bytes of a string; keys and signatures
 * are passed as text, decoded and encoded by Base642.
 */
package cn.elvetro.manga.util;

import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public final class RsaSignature {
    /**
     * RSA签名
     * 
     * @param content 待签名数据
     * @param privateKey 私钥
     * @return 签名值
     */
    public static String sign(String content, String privateKey) {
        String signString = null;

        try {
            // privateKey must decode to a PKCS#8-encoded RSA private key; any failure here or
            // below leaves the result null.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base642.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            // Signer and verifier must hash the same bytes, which is why both methods use UTF-8.
            signature.update(content.getBytes("UTF-8"));
            byte[] signed = signature.sign();
            signString = Base642.encode(signed);
        } catch (Exception e) {

        }
        return signString;
     }

    /**
     * RSA验签名检查
     * 
     * @param content 待签名数据
     * @param sign 签名值
     * @param publicKey 公钥
     * @return 布尔值
     */
    public static boolean verify(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base642.decode(publicKey);
            // publicKey must decode to an X.509 SubjectPublicKeyInfo-encoded RSA key.
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));
            Log.i("Result", "content :   "+content);
            Log.i("Result", "sign:   "+sign);

            // A mismatch returns false here; malformed keys or signatures throw, and those also
            // end as false below.
            boolean bverify = signature.verify(Base642.decode(sign));
            Log.i("Result", "bverify = "+bverify);
            return bverify;
        } catch (Exception e) {
        }

        return false;
     }

}
