/*
 * Answers GET requests to /TestServlet by letting the injected DatabaseService write its HTML
 * count report straight into the response writer; no other HTTP methods are overridden.
 */
package org.glassfish.samples.javaone;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(name = "TestServlet", urlPatterns = {"/TestServlet"})
public class TestServlet extends HttpServlet {
    @Inject
	DatabaseService db;
	
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        db.printFromUserCountForEachHashtag(resp.getWriter());
    }
}
