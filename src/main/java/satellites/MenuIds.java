/*
 * Holds the application menu id; the class is abstract, so no instance of it can be made.
 */
package satellites;

import com.cytelin.satfinder.R;

/**
 * Menu resource ids as static int fields, passed to MenuInflater.inflate.
 */
public abstract class MenuIds {
    public static int application = R.menu.application;
}
