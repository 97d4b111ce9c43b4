// Stand-in for the Fragmentation library (1.x API, support flavour): only what the app calls.
package me.yokeyword.fragmentation.anim;

/** Fragment transition animations; this stand-in switches fragments without animating. */
public class FragmentAnimator {
}
