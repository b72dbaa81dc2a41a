/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package alrovel.MediHub;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "alrovel.MediHub.permission.C2D_MESSAGE";
    }
}
