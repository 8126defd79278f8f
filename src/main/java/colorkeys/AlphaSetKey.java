package colorkeys;

/**
 * Key of the alpha channel, set by setColorAlpha.
 */
public final class AlphaSetKey {
    public static final AlphaSetKey INSTANCE = new AlphaSetKey();

    private AlphaSetKey() {
    }
}
