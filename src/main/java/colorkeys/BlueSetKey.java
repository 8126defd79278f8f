package colorkeys;

/**
 * Key of the blue channel, set by setColorBlue.
 */
public final class BlueSetKey {
    public static final BlueSetKey INSTANCE = new BlueSetKey();

    private BlueSetKey() {
    }
}
