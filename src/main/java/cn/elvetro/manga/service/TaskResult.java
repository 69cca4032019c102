/*
 * One attempt's result code, plus whether another round should follow.
 */
package cn.elvetro.manga.service;

final class TaskResult {
    public int code = 0;
    public boolean retry = false;

    public TaskResult(int code, boolean retry) {
        this.code = code;
        this.retry = retry;
    }
}
