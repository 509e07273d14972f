/*
 * Reads stored Trends rows back through JPA in two ways: as a capped TrendsBean list for one
 * keyword, or as an HTML count report written to a PrintWriter. Each public method opens its own
 * EntityManager from the injected factory and closes it at the end, so no persistence state is
 * kept between calls.
 */
package org.glassfish.samples.javaone;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Named;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnit;

@Named
public class DatabaseService {
    @PersistenceUnit
    EntityManagerFactory emf;
    /**
     * This is the upper bound on how many query rows getTrendsForKeyword turns into beans; the
     * query itself may return more.
     */
    int TOP_TWEETS = 10;

	public List<TrendsBean> getTrendsForKeyword(String keyword) {
        Calendar cal = Calendar.getInstance();
        System.out.print(cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND) + " - Reading trends for " + "%23"+keyword + " and " + keyword);

        List<TrendsBean> trends = new ArrayList<TrendsBean>();
        EntityManager em = emf.createEntityManager();
        // The keyword is matched both plain and with the URL-encoded '#' prefix, the two hashtag
        // forms TwitterClient stores for each search string, e.g. "glassfish" and "%23glassfish".
        List l = em.createNamedQuery("Trends.findTrends").setParameter("keyword", keyword).setParameter("hashtag", "%23"+keyword).getResultList();
        // Takes at most the first TOP_TWEETS rows: 25 rows give 10 beans, and 4 rows give 4.
        for(int i=0; i < TOP_TWEETS && i < l.size(); i++) {
            Object[] objects = (Object[]) l.get(i);
            // Rows are Object[]: the name first, the Long count second.
            TrendsBean t = new TrendsBean((String)objects[0], (Long) objects[1]);
            trends.add(t);
        }
        // Reports the full row count, not the capped number of beans returned.
        System.out.println(". . . found "+l.size()+".");
        em.close();

        return trends;
    }

    public void printFromUserCountForEachHashtag(PrintWriter out) {
        EntityManager em = emf.createEntityManager();
        Object count = em.createQuery("select count(t) from Trends t").getSingleResult();
        out.print("<h1>Total records: " + count + "</h1>");

        // Rows are [count, hashtag], and each is drawn as its own one-row, two-cell table.
        List l = em.createQuery("select count(t), t.hashtag from Trends t group by t.hashtag").getResultList();
        out.print("<h2>Total records (by hashtag): " + count + "</h2>");
        for(int i=0; i < l.size(); i++) {
            out.print("<table border=\"1\" width=\"50%\">");
            out.print("<tr>");
            Object[] objects = (Object[]) l.get(i);
            for(Object o:objects) {
                out.print("<td width=\"50%\">" + escapeHtml(o) + "</td>");
            }
            out.print("</tr>");
            out.print("</table>");
        }

        // Rows are [fromUser, hashtag, count], sorted by hashtag and then by descending count, so
        // each hashtag's most frequent users come first; all rows are stacked as one-row tables
        // inside a single outer cell.
        l = em.createQuery("select t.fromUser, t.hashtag, count(t) c from Trends t group by t.hashtag, t.fromUser order by t.hashtag, c desc").getResultList();

        out.print("<table border=\"1\" width=\"50%\"><tr><td>");
        for(int i=0; i < l.size(); i++) {
            out.print("<table border=\"1\" width=\"100%\">");
            out.print("<tr>");
            Object[] objects = (Object[]) l.get(i);
            for(Object o:objects) {
                out.print("<td width=\"33%\">" + escapeHtml(o) + "</td>");
            }
            out.print("</tr>");
            out.print("</table>");
        }
        out.print("</td></tr></table>");
        em.close();
    }

    /**
     * String.valueOf turns null into "null". Escapes the five characters that can alter HTML
     * markup or quoted attributes, e.g. "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
