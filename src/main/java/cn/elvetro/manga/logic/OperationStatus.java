/*
 * Plain mutable holder for a code, text, enabled flag and count, defaulting to zero, empty and
 * false.
 */
package cn.elvetro.manga.logic;

public final class OperationStatus {
    public int code = 0;
    public String text = "";
    public boolean enabled = false;
    public int count = 0;
}
