/*
 * One token from TokenScanner; value stays Integer.MIN_VALUE when none is computed.
 */
package cn.elvetro.manga.cache;

final class ParsedToken {
    public int type = -1;
    public String text = null;
    public int value = Integer.MIN_VALUE;

    ParsedToken() {
    }
}
