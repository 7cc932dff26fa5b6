package fi.welvalin.sanastot;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.VocabularyServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: MainActivity against the vocabulary server stand-in, which
 * starts once per JVM and is found through the vocabularies.endpoint setting.
 */
public class Launch {

    public static void serve() throws IOException {
        if (System.getProperty("vocabularies.endpoint") == null) {
            HttpServer server = VocabularyServer.start(0, new File("stubs/vocabularies.json"));
            System.setProperty("vocabularies.endpoint",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/fi");
        }
    }

    /**
     * MainActivity, once the catalogue is listed.
     */
    public static MainActivity mainActivity() throws Exception {
        serve();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !items(activity).isEmpty();
            }
        });
        return activity;
    }

    /**
     * Runs the main thread until the condition holds, for at most about ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * The rows of MainActivity's list, as they read.
     */
    public static List<String> items(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i).toString());
        }
        return items;
    }

    /**
     * Taps the list's row that reads text, then waits for the list to change.
     */
    public static void tap(final Activity activity, String text) throws Exception {
        final List<String> before = items(activity);
        ListView list = activity.findViewById(android.R.id.list);
        int position = before.indexOf(text);
        if (position < 0) {
            fail(text + " isn't in " + before);
        }
        list.performItemClick(list.getChildAt(position), position, position);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !items(activity).equals(before) || list.getVisibility() != android.view.View.VISIBLE;
            }
        });
    }

    /**
     * What the app logged under the tag (Piwik for analytics events, MainActivity for callbacks).
     */
    public static String logs(String tag) {
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logs.append(item.msg).append('\n');
        }
        return logs.toString();
    }
}
