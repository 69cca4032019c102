/*
 * Opens the login screen, taps forgot password and checks the web activity that comes to the
 * front: the page it loads, the title on its back button, the hidden second header, the progress
 * bar once loading reaches 100, and that the back button finishes the activity.
 */
package cn.elvetro.manga.hd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;

/** The in-app web page, as the login screen's "forgot password" opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class WebViewTest {
    @Test
    public void forgotPasswordOpensItsPageUnderATitleThatCloses() {
        AppHost host = new AppHost();
        AppHost.startServer();
        Activity login = host.start(new Intent(host.app, HDActivityLogin.class));
        login.findViewById(R.id.login_password_forgot).performClick();
        host.settle(200, 3000);
        Activity web = host.front();
        assertTrue(web instanceof HDActivityWebView);
        WebView page = (WebView) web.findViewById(R.id.web_view);
        // The page loaded must be exactly the key_url extra the login screen sent.
        assertEquals(web.getIntent().getStringExtra("key_url"), shadowOf(page).getLastLoadedUrl());
        Button back = (Button) web.findViewById(R.id.btnBack);
        assertEquals(web.getString(R.string.text_title_forget_password), back.getText().toString());
        assertEquals(View.GONE, web.findViewById(R.id.head2).getVisibility());
        // The test itself reports 100 percent progress through the chrome client the activity
        // registered, which must hide the progress bar.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, web.findViewById(R.id.webProgress).getVisibility());
        back.performClick();
        // The back button closes the web page and nothing else.
        assertTrue(web.isFinishing());
    }
}
