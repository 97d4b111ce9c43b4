/*
 * Native graphics mode makes Robolectric really draw views. The test walks the view tree
 * recursively to collect texts, checks the three role labels, and then draws the decor view, at
 * its laid-out size, into an ARGB_8888 bitmap written as PNG.
 */
package com.yc.boardclient;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.boardclient.views.login.GuideFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the app from its launcher activity shows the role screen. Also the README's start command: it writes the
 * screen to target/screen.png and prints the texts on it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void startsOnTheRoleScreen() throws Exception {
        launch();
        waitForTop(GuideFragment.class);
        List<String> texts = new ArrayList<>();
        // Texts are gathered depth-first from the decor view, so the printed order follows the
        // view hierarchy, not the position on screen.
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen texts: " + texts);
        assertEquals("老师", text(R.id.rl_teacher));
        assertEquals("学生", text(R.id.rl_student));
        assertEquals("家长", text(R.id.rl_parent));

        View root = activity.getWindow().getDecorView();
        // The size is the decor view's layout under the configured qualifiers; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must already exist,
        // or the stream constructor throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view prunes its whole subtree, since none of its children are shown
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
