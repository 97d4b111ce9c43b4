// Stand-in for the Fragmentation library's swipeback module (1.x API, support flavour): only what the app calls.
package me.yokeyword.fragmentation_swipeback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.yokeyword.fragmentation.SupportFragment;

/** Swipe-to-go-back gestures are not handled; the wrapper only holds the fragment's view. */
public class SwipeBackFragment extends SupportFragment {
    private float parallaxOffset;

    public View attachToSwipeBack(View view) {
        FrameLayout layout = new FrameLayout(view.getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(view);
        return layout;
    }

    /** How far the fragment below would shift during a swipe (0..1); kept only. */
    public void setParallaxOffset(float offset) {
        parallaxOffset = offset;
    }
}
