/*
 * Singleton that passes BlueSetKey.INSTANCE to SetColorBase through its private constructor and
 * reports the name setColorBlue.
 */
package colorkeys;

public final class SetColorBlue extends SetColorBase{
    private static final String NAME = "setColorBlue";
    public static final SetColorBlue INSTANCE = new SetColorBlue();

    private SetColorBlue() {
        super(BlueSetKey.INSTANCE);
    }
    @Override
    public String getName() {
        return NAME;
    }
}
