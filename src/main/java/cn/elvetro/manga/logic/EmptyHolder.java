/*
 * Final class with no fields or methods, so it holds no state.
 */
package cn.elvetro.manga.logic;

public final class EmptyHolder {
}
