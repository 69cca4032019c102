/*
 * Holds the outcome of one request; the defaults describe a successful response with an empty
 * body.
 */
package cn.elvetro.manga.logic;

public final class HttpResult {
    public int statusCode = 200;
    public boolean hasError = false;
    public String body = "";
    public String message = "";
}
