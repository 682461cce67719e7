package crypto;

/**
 * Runs a setup step once per process, guarded by a static flag. fixSecureRandom calls seedPrng and
 * then installPrngProvider, and wraps any Throwable in SecureRandomFixException.
 */
public class SecureRandomFix {

    private static boolean fixed;

    public static synchronized void fixSecureRandom() throws SecureRandomFixException {

        if (fixed) {
            return;
        }

        try {

            seedPrng();
            installPrngProvider();

        } catch (Throwable t) {
            throw new SecureRandomFixException(t);
        }

        // The flag is set only after both steps return, so a failed attempt is tried again on the
        // next call.
        fixed = true;

    }

    private static void seedPrng() {
    }

    private static void installPrngProvider() throws SecurityException {
    }

    /**
     * Unchecked, so callers need not declare it.
     */
    public static class SecureRandomFixException extends RuntimeException {

        public SecureRandomFixException(Throwable cause) {
            super("Error fixing the Android's SecureRandom", cause);
        }

    }

}
