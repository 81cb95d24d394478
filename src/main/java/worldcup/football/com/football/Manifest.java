package worldcup.football.com.football;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Holds the package-prefixed C2D_MESSAGE permission name.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "worldcup.football.com.football.permission.C2D_MESSAGE";
    }
}
