package com.belriria.huishenghuo;

// Reference for the project's tests (copy it into src/test/java under the project's package and
// list its classes in @Config(shadows = ...)). Robolectric's own shadows of TabHost, TabHost.TabSpec,
// TabActivity and ActivityGroup record tabs without launching the activity that an Intent tab names,
// and its ActivityThread cannot start an activity for a LocalActivityManager. The blank shadows below
// let the real TabHost code run, and the LocalActivityManager shadow starts each child activity
// through Robolectric, as a device would, so TabActivity screens and GuideActivity's pages really run.
// Checked on Robolectric 4.18.1, sdk 35.
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

public class HostShadows {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(LocalActivityManager.class)
    public static class RobolectricLocalActivityManager {
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        private ActivityController<? extends Activity> current;

        /** Starts the activity the first time; later it pauses the shown one and resumes this one. */
        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> controller = started.get(id);
            if (controller == null) {
                if (current != null) {
                    current.pause();
                }
                // not made visible on its own: as on a device, the decor view goes into the host's views
                controller = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null).resume();
                started.put(id, controller);
            } else if (controller != current) {
                if (current != null) {
                    current.pause();
                }
                controller.resume();
            }
            current = controller;
            return controller.get().getWindow();
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : current.get();
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> controller = started.get(id);
            return controller == null ? null : controller.get();
        }

        @Implementation
        protected void dispatchCreate(Bundle state) {
        }

        private boolean paused;

        /** The host comes back: its shown activity resumes with it. */
        @Implementation
        protected void dispatchResume() {
            if (paused && current != null) {
                current.resume();
            }
            paused = false;
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            if (!paused && current != null) {
                current.pause();
            }
            paused = true;
        }

        @Implementation
        protected void dispatchStop() {
        }

        /** The host ends: every activity it started ends with it. */
        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (ActivityController<? extends Activity> controller : started.values()) {
                if (controller == current && !paused) {
                    controller.pause();
                }
                controller.stop().destroy();
            }
            started.clear();
            current = null;
        }
    }
}
