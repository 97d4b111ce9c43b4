package com.yc.boardclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.leakcanary.internal.LeakCanaryInternals;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.yc.boardclient.common.TestAppContext;
import com.yc.boardclient.views.base.MainActivity;
import com.yc.boardclient.views.base.MainFragment;
import com.yc.boardclient.views.login.LoginFragment;

import me.yokeyword.fragmentation.ISupportFragment;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the job tests: the app from its launcher activity, against the in-process stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    /** Seeded accounts (stubs/server/seed.json), all with the password 123456. */
    protected static final String TEACHER = "13800000001", PARENT = "13800000002", STUDENT = "13800000003";
    protected MainActivity activity;
    private Toast lastToast;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    protected StubServer server() {
        return TestAppContext.server;
    }

    /** Starts the launcher activity and lets the first screen settle. */
    protected MainActivity launch() {
        activity = opened(Robolectric.buildActivity(MainActivity.class)).setup().get();
        idle();
        return activity;
    }

    /** An activity the test builds; tearDown closes it. */
    protected <T extends Activity> ActivityController<T> opened(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    /** Logs in through the role screen and the login form, as a user would, and waits for the main screen. */
    protected void loginAs(String mobile) {
        launch();
        click(mobile.equals(TEACHER) ? R.id.rl_teacher : mobile.equals(PARENT) ? R.id.rl_parent : R.id.rl_student);
        waitForTop(LoginFragment.class);
        type(R.id.et_phone_number, mobile);
        type(R.id.et_password, "123456");
        click(R.id.tv_login);
        waitForTop(MainFragment.class);
    }

    /** Closes the screens the test opened, then logs IM out and waits: the IM worker has then ended every call of this app. */
    @After
    public void tearDown() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        boolean[] out = {false};
        LoginBusiness.logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                out[0] = true;
            }

            @Override
            public void onSuccess() {
                out[0] = true;
            }
        });
        waitFor("IM logout", () -> out[0]);
        // The next test's app start installs LeakCanary again, which it refuses once per JVM otherwise.
        LeakCanaryInternals.installedRefWatcher = null;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (HTTP, IM) finish: idles the main looper until the condition holds (30 s at most: the first call in a new sandbox is slow). */
    protected void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what + " (latest toast: " + toast() + ", top: " + top() + ")", condition.getAsBoolean());
    }

    /** The screen shown on top of the activity's stack (headless fragments such as Glide's are skipped). */
    protected Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment && fragments.get(i).isAdded() && !fragments.get(i).isHidden()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    protected void waitForTop(Class<? extends Fragment> type) {
        waitFor(type.getSimpleName() + " on top", () -> type.isInstance(top()) && top().getView() != null);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) top().getView().findViewById(id);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void click(int id) {
        assertTrue(view(id).performClick());
        idle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text shown after the one the last wait matched (later toasts may cover it). */
    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> {
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (int i = shown.indexOf(lastToast) + 1; i < shown.size(); i++) {
                if (text.equals(ReflectionHelpers.getField(shadowOf(shown.get(i)), "text"))) {
                    lastToast = shown.get(i);
                    return true;
                }
            }
            return false;
        });
    }
}
