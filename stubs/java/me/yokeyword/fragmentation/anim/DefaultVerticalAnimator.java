// Stand-in for the Fragmentation library (1.x API, support flavour): only what the app calls.
package me.yokeyword.fragmentation.anim;

public class DefaultVerticalAnimator extends FragmentAnimator {
}
