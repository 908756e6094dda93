package in.obtania.basawaenterprises;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Arrays;

import stubs.webservice.WebServiceStub;

/** Does the host's part for the tests: what Android, FCM's host and the web service would do. */
final class AppHost {
    private static WebServiceStub service;

    /** Starts what Android starts with the process, and runs AsyncTasks' background work inline. */
    static void start() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "in.obtania.basawaenterprises.firebaseinitprovider");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Ends the "process": Firebase keeps its app and its topic store in static fields. */
    static void stop() throws ClassNotFoundException {
        FirebaseApp.clearInstancesForTest();
        ReflectionHelpers.setStaticField(Class.forName("com.google.firebase.messaging.TopicsStore"), "topicsStoreWeakReference", null);
        if (service != null) {
            service.stop();
            service = null;
        }
        System.clearProperty(HttpTransportSE.BASE_URL_SETTING);
    }

    /** Serves the web service stand-in with these data lines and points the app's SOAP calls at it. */
    static void serve(String... lines) throws IOException {
        if (service != null) {
            service.stop();
        }
        service = new WebServiceStub(Arrays.asList(lines));
        System.setProperty(HttpTransportSE.BASE_URL_SETTING, service.start(0));
    }

    /** Firebase's own queue of topic operations, once it ends with these. */
    static String topicQueueEndingWith(String operations) throws InterruptedException {
        String queue = "";
        for (int i = 0; i < 200 && !queue.endsWith(operations); i++) {
            Thread.sleep(10);
            idle();
            queue = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                    .getString("topic_operation_queue", "");
        }
        return queue;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
