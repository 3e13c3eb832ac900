package satellites;

/**
 * Animator resource ids kept as static int fields.
 */
public abstract class AnimatorIds {
    public static int animator7f0e0001 = 2131623937;
    public static int animator7f0e0002 = 2131623938;
}
