// Stand-in for the Fragmentation library (1.x API, support flavour): only what the app calls.
package me.yokeyword.fragmentation;

/** Implemented by support Fragments only (SupportFragment); callers pass them to start() and the like. */
public interface ISupportFragment {
    /** Returns true when the fragment consumed the back press. */
    boolean onBackPressedSupport();
}
