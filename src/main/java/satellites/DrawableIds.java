/*
 * Drawable resource IDs kept for lookup by name. deleteIcon is the icon SwipeToDeleteCallback
 * draws; it and the three fields after it are fixed literals, and the last three are read from R.
 */
package satellites;

import com.cytelin.satfinder.R;

public abstract class DrawableIds {
    public static int deleteIcon = 2131230892;
    public static int drawable7f0800d4 = 2131230932;
    public static int drawable7f0800db = 2131230939;
    public static int drawable7f08011f = 2131231007;
    public static int compass_marker = R.drawable.compass_marker;
    public static int bt_locate = R.drawable.bt_locate;
    public static int dark_bt_locate = R.drawable.dark_bt_locate;
}
