package satellites;

/**
 * deleteIcon is loaded by SwipeToDeleteCallback as its swipe icon.
 */
public abstract class DrawableIds {
    public static int deleteIcon = 2131230892;
    public static int drawable7f0800d4 = 2131230932;
    public static int drawable7f0800db = 2131230939;
    public static int drawable7f08011f = 2131231007;
}
