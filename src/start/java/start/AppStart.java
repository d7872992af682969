package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's start (README): runs the app under Robolectric as Android would. The application class
 * comes up first, then the launcher activity of the manifest; the main looper runs, and each activity
 * the app starts is started in turn. It prints each activity that came up, the texts its views show,
 * and any exception that ended it. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final int MOST_ACTIVITIES = 20;

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("application: " + application.getClass().getName());
        offerServices(application);
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Deque<Intent> intents = new ArrayDeque<>();
        intents.add(launcher);
        for (int started = 0; !intents.isEmpty() && started < MOST_ACTIVITIES; started++) {
            Intent intent = intents.poll();
            if (intent.getComponent() == null) {
                System.out.println("leaves the app: " + intent);
                continue;
            }
            String name = intent.getComponent().getClassName();
            try {
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                        .setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                System.out.println("activity: " + name);
                printTexts(activity.getWindow().getDecorView(), "  ");
            } catch (Throwable error) {
                System.out.println("activity: " + name + " ended by " + error);
            }
            Intent next;
            while ((next = shadowOf(application).getNextStartedActivity()) != null) {
                intents.add(next);
            }
        }
    }

    /** Each service of the manifest is created and bound on request, as Android would. */
    private static void offerServices(Application application) throws Exception {
        PackageInfo info = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_SERVICES);
        if (info.services == null) {
            return;
        }
        for (ServiceInfo service : info.services) {
            ComponentName name = new ComponentName(application, service.name);
            Intent intent = new Intent().setComponent(name);
            Service instance = Robolectric.buildService(Class.forName(service.name).asSubclass(Service.class), intent)
                    .create().get();
            shadowOf(application).setComponentNameAndServiceForBindService(name, instance.onBind(intent));
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
