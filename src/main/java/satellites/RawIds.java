package satellites;

import com.cytelin.satfinder.R;

/**
 * Holds raw resource ids as static int fields, referenced by name.
 */
public abstract class RawIds {
    public static int raw7f030008 = 2130903048;
    public static int raw7f030009 = 2130903049;
    // Settings tab and its pages: settings, sensors, help, quick help, channels.
    public static int channel_names = R.array.channel_names;
    public static int channel_urls = R.array.channel_urls;
}
