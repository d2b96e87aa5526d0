/*
 * Holds the app's message permission name as a string constant.
 */
package com.solvilia.apps.clickvui;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.solvilia.apps.speedup.permission.C2D_MESSAGE";
    }
}
