/*
 * Offers logging-style static methods that take a tag, a message and an optional throwable but
 * never write anything. Every method returns the shared returnInt, which is 1 unless another class
 * reassigns it.
 */
package com.tellatro;

public class AppLogger {

    /**
     * This is public and mutable, so any class can change the value that every method here
     * returns.
     */
    public static int returnInt = 1;

    public static int getLevel() {
        return returnInt;
    }

    public static int getLevel(Object logInfo1) {
        return returnInt;
    }

    public static int getLevel(Object logInfo1, Object logInfo2) {
        return returnInt;
    }

    public static int getLevel(Object logInfo1, Object logInfo2, Object logInfo3) {
        return returnInt;
    }

    /**
     * The logging methods pass their arguments to the two- or three-argument getLevel overloads,
     * which ignore them.
     */
    public static int log(Object tag, Object message) {
        return getLevel(tag, message);
    }

    public static int d(Object tag, Object message) {
        return getLevel(tag, message);
    }

    public static int debug(Object tag, Object message) {
        return getLevel(tag, message);
    }

    public static int error(Object tag, Object message) {
        return getLevel(tag, message);
    }

    public static int error(Object tag, Object message, Object throwable) {
        return getLevel(tag, message, throwable);
    }
}
