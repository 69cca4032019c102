/*
 * Declares an empty interface with no methods or constants.
 */
package cn.elvetro.manga.logic;

public interface Marker {
}
