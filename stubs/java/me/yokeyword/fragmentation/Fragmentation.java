// Stand-in for the Fragmentation library (1.x API, support flavour): only what the app calls.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

/**
 * Global settings. The debug stack view (BUBBLE) is not drawn by this stand-in; only the exception
 * handler takes effect.
 */
public class Fragmentation {
    public static final int NONE = 0;
    public static final int BUBBLE = 2;

    private static ExceptionHandler handler;

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    /** Hands a problem the library tolerates (a transaction after onSaveInstanceState) to the handler. */
    static void report(Exception e) {
        if (handler != null) handler.onException(e);
    }

    public static class FragmentationBuilder {
        private ExceptionHandler exceptionHandler;

        public FragmentationBuilder debug(boolean debug) {
            return this;
        }

        public FragmentationBuilder stackViewMode(int mode) {
            return this;
        }

        public FragmentationBuilder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public void install() {
            handler = exceptionHandler;
        }
    }
}
