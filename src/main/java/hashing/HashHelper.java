package hashing;

public final class HashHelper {

    private HashHelper() {
    }

    /** One step of a data class hash: folds value into the running hash, then scales it. */
    public static int mix(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }
}
