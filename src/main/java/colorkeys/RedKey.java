package colorkeys;

/**
 * Key of the red channel, read by getColorRed.
 */
public final class RedKey {
    public static final RedKey INSTANCE = new RedKey();

    private RedKey() {
    }
}
