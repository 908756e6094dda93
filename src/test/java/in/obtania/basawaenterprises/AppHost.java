package in.obtania.basawaenterprises;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
