package colorkeys;

/**
 * Key of the alpha channel, read by getColorAlpha.
 */
public final class AlphaKey {
    public static final AlphaKey INSTANCE = new AlphaKey();

    private AlphaKey() {
    }
}
