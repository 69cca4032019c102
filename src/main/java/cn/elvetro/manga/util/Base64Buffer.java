/*
 * Holds an output byte array and the count of bytes written into it so far.
 */
package cn.elvetro.manga.util;

abstract class Base64Buffer {
    public byte[] buffer;
    public int position;
}
