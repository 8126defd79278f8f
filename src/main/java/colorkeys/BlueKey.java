package colorkeys;

/**
 * Key of the blue channel, read by getColorBlue.
 */
public final class BlueKey {
    public static final BlueKey INSTANCE = new BlueKey();

    private BlueKey() {
    }
}
