/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package kr.co.briderix.iconix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "kr.co.briderix.iconix.permission.C2D_MESSAGE";
    }
}
