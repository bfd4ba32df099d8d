/*
 * Holds an empty main method that does nothing when run.
 */
package com.tiktok.tokringtone.util;

public class Test {
    public static void main(String[] args) {
    }
}
