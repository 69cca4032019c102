package cn.elvetro.manga.service;

/**
 * Has no members or behaviour.
 */
public final class ServiceHelper {
}
