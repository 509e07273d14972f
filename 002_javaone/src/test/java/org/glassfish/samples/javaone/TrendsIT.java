package org.glassfish.samples.javaone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

/**
 * Waits for TwitterClient's scheduled search against the stand-in in stubs/ (tweets.txt), with
 * the WAR that Maven started on Payara Micro, then reads the report and the chart page.
 */
public class TrendsIT {
    private static final String APP = "http://localhost:" + System.getProperty("http.port") + "/002_javaone/";
    /** The schedule's period: runs start at every third minute of the clock. */
    private static final long PERIOD = 180 * 1000;

    private static String read(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("\n", "");
        } catch (IOException notDeployedYet) {
            return "";
        }
    }

    @Test
    public void scheduledSearchFeedsReportAndChart() throws Exception {
        // 18 matches of the six tweets over the ten search strings, the unparseable date included
        String report = "";
        for (int i = 0; i < 240 && !report.contains("<h1>Total records: 18</h1>"); i++) {
            Thread.sleep(1000);
            report = read(APP + "TestServlet");
        }
        assertTrue(report.contains("<h1>Total records: 18</h1>"));
        assertTrue(report.contains("<td width=\"50%\">4</td><td width=\"50%\">javaone</td>"));
        assertTrue(report.contains("<td width=\"50%\">2</td><td width=\"50%\">%23javaone</td>"));
        assertTrue(report.contains("<td width=\"33%\">alice</td><td width=\"33%\">javaone</td><td width=\"33%\">2</td>"));
        assertTrue(report.contains("<td width=\"33%\">&lt;i&gt;carol&lt;/i&gt;</td><td width=\"33%\">javaone</td><td width=\"33%\">1</td>"));
        assertFalse(report.contains("<i>"));

        String chart = read(APP);
        assertTrue(chart.contains("<tbody><tr><td>alice</td><td>3</td></tr><tr><td>bob</td><td>2</td></tr>"
                + "<tr><td>&lt;i&gt;carol&lt;/i&gt;</td><td>1</td></tr></tbody>"));
        assertTrue(chart.contains("<tbody><tr><td>alice</td><td>2</td></tr></tbody></table></body>"));

        // the next run asks only for tweets newer than those stored, so it adds none
        Thread.sleep(PERIOD - System.currentTimeMillis() % PERIOD + 10 * 1000);
        assertEquals(report, read(APP + "TestServlet"));
    }
}
