/*
 * Exercises the products page over HTTP. Setup installs a cookie store and polls the page until it
 * answers. Each test then posts the JSF form through add and checks the HTML that comes back. add
 * reads the page again before each post, so every postback carries a fresh view state in the same
 * cookie session.
 */
package org.glassfish.samples;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the products page of the WAR that Maven started on Payara Micro, as a browser does.
 */
public class ProductIT {
    private static final String PAGE = "http://localhost:" + System.getProperty("http.port") + "/001_samples/";

    @BeforeClass
    public static void waitForDeployment() throws Exception {
        // the session cookie keeps the JSF view state between the page and its postback
        CookieHandler.setDefault(new CookieManager());
        // This polls up to 180 times, one second apart, for about three minutes in all, then
        // returns even if the page never answered.
        for (int i = 0; i < 180 && read(PAGE) == null; i++) {
            Thread.sleep(1000);
        }
    }

    private static String read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException notDeployedYet) {
            return null;
        }
    }

    private static String add(String id, String name, String quantity) throws IOException {
        // The (?s) flag lets the pattern span lines, and the whole page is replaced by the
        // captured value of the hidden ViewState input.
        String viewState = read(PAGE).replaceAll("(?s).*name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\".*", "$1");
        // Only the view state is URL-encoded, so field values must need no encoding, such as plain
        // letters and digits.
        String form = "form=form&form:id=" + id + "&form:name=" + name + "&form:quantity=" + quantity
                + "&form:add=Add&javax.faces.ViewState=" + URLEncoder.encode(viewState, "UTF-8");
        HttpURLConnection post = (HttpURLConnection) new URL(PAGE + "index.xhtml").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = post.getInputStream()) {
            // Dropping newlines lets the tests match a table row whose markup spans several lines.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("\n", "");
        }
    }

    @Test
    public void addedProductsAreListed() throws IOException {
        // This first response is ignored, and the second page must list both rows.
        add("7", "Widget", "12");
        String page = add("8", "Gadget", "3");
        assertTrue(page.contains("<tr><td>7</td><td>Widget</td><td>12</td></tr>"));
        assertTrue(page.contains("<tr><td>8</td><td>Gadget</td><td>3</td></tr>"));
    }

    @Test
    public void quantityThatIsNoNumberIsReportedAndAddsNoRow() throws IOException {
        // Since "abc" is not a number, the page reports it and no Broken row appears.
        String page = add("9", "Broken", "abc");
        assertTrue(page.contains("'abc' must be a number"));
        assertFalse(page.contains("<td>Broken</td>"));
    }
}
