/*
 * Plain holder for a start time and an end time as long values.
 */
package cn.elvetro.manga.util;

final class TimeRange {
    long startTime;
    long endTime;
}
