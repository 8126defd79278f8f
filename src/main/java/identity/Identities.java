package identity;

/**
 * Returns the argument without copying it.
 */
public abstract class Identities {

    public static final <T> T identity(T data) {
        return data;
    }

    /**
     * Behaves exactly like identity. Either name returns the argument unchanged.
     */
    public static final <T> T passThrough(T data) {
        return data;
    }

}
