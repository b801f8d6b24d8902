/*
 * Exposes a single permission name as a public string constant in a nested class.
 */
package com.valmevia;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.gcm.permission.C2D_MESSAGE";
    }
}
