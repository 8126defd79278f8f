/*
 * Singleton that passes BlueKey.INSTANCE to GetColorBase through its private constructor and
 * reports the name getColorBlue.
 */
package colorkeys;

public final class GetColorBlue extends GetColorBase{
    private static final String NAME = "getColorBlue";
    public static final GetColorBlue INSTANCE = new GetColorBlue();

    private GetColorBlue() {
        super(BlueKey.INSTANCE);
    }
    @Override
    public String getName() {
        return NAME;
    }
}
