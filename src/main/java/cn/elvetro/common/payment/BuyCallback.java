package cn.elvetro.common.payment;

/**
 * Marks a screen that places shop orders and receives their outcome (ActivityBukaBuy declares
 * how).
 */
public interface BuyCallback {
}
