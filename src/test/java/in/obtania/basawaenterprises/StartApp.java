package in.obtania.basawaenterprises;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app under Robolectric, its host here, as the launcher does, with the web service
 * stand-in serving stubs/webservice-data.tsv: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.start();
        AppHost.serve(Files.readAllLines(Paths.get("stubs/webservice-data.tsv")).toArray(new String[0]));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        System.out.println("Opened " + page);
        // What the web engine does next: the page starts loading, then finishes.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        AppHost.idle();
        System.out.println("Loading:  loader shown " + activity.findViewById(R.id.loader).isShown() + ", page shown " + web.isShown());
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        System.out.println("Finished: loader shown " + activity.findViewById(R.id.loader).isShown() + ", page shown " + web.isShown()
                + ", error shown " + activity.findViewById(R.id.errorLayout).isShown());
        AppHost.stop();
    }
}
