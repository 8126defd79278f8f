/*
 * Singleton that passes RedSetKey.INSTANCE to SetColorBase through its private constructor and
 * reports the name setColorRed.
 */
package colorkeys;

public final class SetColorRed extends SetColorBase{
    private static final String NAME = "setColorRed";
    public static final SetColorRed INSTANCE = new SetColorRed();

    private SetColorRed() {
        super(RedSetKey.INSTANCE);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
