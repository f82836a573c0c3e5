/*
 * Holds one shared static flag, isRound, which stays false until code assigns it.
 */
package com.weltato.wearclock.utils;

public class ShapeWear {

    public static boolean isRound;
}
