package support.shared.text.outline;

/** Small helpers that the compiler outlined from the app's code. */
public final class StringBuilderFactory {
    private StringBuilderFactory() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
