/*
 * Groups three public static float constants, readable without creating an instance.
 */
package jake.adventure.superworld.values;

public class Physics {
    public static final float PLAYER_GRAVITY = 25f;
    public static final float HIGH_VERT_GRAV = 30f;
    public static final float OBJ_GRAVITY = 15f;
    }
