/*
 * An empty final class with no fields or methods.
 */
package cn.elvetro.manga.logic;

public final class LogicConstants {
}
