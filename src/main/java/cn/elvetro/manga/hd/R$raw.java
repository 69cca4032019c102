/*
 * Exposes the id of the single raw resource, named local.
 */
package cn.elvetro.manga.hd;

public final class R$raw {
    public static final int local = 2131099648;

    public R$raw() {
    }
}
