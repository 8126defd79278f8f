package colorkeys;

/**
 * Singleton tied to BlueKey; the private constructor leaves INSTANCE as the only instance.
 */
public final class GetColorBlue extends MenuRes{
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
