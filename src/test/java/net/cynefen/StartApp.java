/*
 * Starts the mail and IBC servers on the addresses the app is configured with. It then launches
 * whichever activity the package's launch intent names, fetches the URL that activity's auth web
 * view last loaded, and prints the app, screen, title, URL, response code and body. The finally
 * block stops both servers even if launching or fetching throws.
 */
package net.cynefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.cynefen.ares.app.R;
import net.cynefen.olym.BuildConfig;
import net.cynefen.standin.IbcServerStandIn;
import net.cynefen.standin.MailServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric (README): the application from the manifest, the stand-in
 * servers of stubs/ on loopback, then the launcher activity; prints what its screen shows. Not a
 * test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The mail server address comes from the default mail config of the domain, so the app's
        // own requests reach the server started here without any config change.
        String mailServer = net.cynefen.ares.framework.config.MailConfigManager.getInstance()
                .loadMailDefaultConfig("cnooc.com.cn").serverUrl;
        MailServerStandIn mail = new MailServerStandIn(mailServer);
        IbcServerStandIn ibc = new IbcServerStandIn(BuildConfig.IBCOUTERSERVER);
        mail.start();
        ibc.start();
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Class.forName on the launch component keeps this working whichever activity the
            // manifest marks as launcher. setup runs the activity through create, start and
            // resume, so its web view has already been asked to load a URL.
            android.app.Activity screen = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch)
                    .setup().get();
            String url = shadowOf((WebView) screen.findViewById(R.id.mWebView_Auth)).getLastLoadedUrl();
            // The URL is fetched directly over HTTP, outside the WebView, to show what the server
            // answers for it.
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("== started " + app.getClass().getName() + ", screen " + screen.getClass().getName());
            System.out.println("== title: " + ((TextView) screen.findViewById(R.id.mText_Web_Auth_Title)).getText());
            System.out.println("== web view loads: " + url);
            System.out.println("== which answers " + page.getResponseCode() + ": " + html);
        } finally {
            // The servers are stopped in the reverse order of their start.
            ibc.stop();
            mail.stop();
        }
    }
}
