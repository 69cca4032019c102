/*
 * Interface with no methods, usable only as a marker type.
 */
package cn.elvetro.manga.logic;

public interface MarkerInterface {
    
}
