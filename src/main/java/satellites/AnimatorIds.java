package satellites;

import com.cytelin.satfinder.R;

/**
 * Animator resource ids kept as static int fields.
 */
public abstract class AnimatorIds {
    public static int animator7f0e0001 = 2131623937;
    public static int animator7f0e0002 = 2131623938;
    // The saved list's options menu (import, export), pinned at 0x7f0e0001.
    public static int satellite_list_menu = R.menu.satellite_list_menu;
}
