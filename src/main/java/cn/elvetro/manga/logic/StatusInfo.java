/*
 * Plain pair of a numeric code and its message.
 */
package cn.elvetro.manga.logic;

public final class StatusInfo {
    public int code;
    public String message;
}
