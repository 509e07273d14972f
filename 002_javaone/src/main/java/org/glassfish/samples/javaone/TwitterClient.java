/*
 * Polls the Twitter search service on a timer and stores each new tweet as a Trends entity. Every
 * three minutes readAllTrends runs two searches per search string, one plain and one with an
 * encoded '#' prefix. Each search first looks up the last stored tweet id for that exact string
 * and passes it as since_id, so only newer results are requested. Each search uses its own Jersey
 * client and EntityManager, while the date format instance is shared across calls.
 */
package org.glassfish.samples.javaone;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.LoggingFilter;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.Schedule;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnit;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.glassfish.samples.javaone.model.Trends;

@Stateless
public class TwitterClient {

    /**
     * Each entry is searched twice per run, so five entries mean ten HTTP requests.
     */
    String[] SEARCH_STRING = new String[]{"javaone", "oow", "oow10", "glassfish", "javaee6"};        
    /**
     * Locale.ENGLISH lets the English day and month abbreviations in created_at parse whatever the
     * default locale is.
     */
    SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
    /**
     * The number pattern prints since_id without grouping separators. An id like 12345678901 must
     * not become "12,345,678,901" in the query.
     * The system property twitter.search.url sets the service's base address.
     */
    private static String SEARCH_URL = System.getProperty("twitter.search.url", "http://search.twitter.com") + "/search.json?q={0}&since_id={1,number,###########}";
    @PersistenceUnit
    EntityManagerFactory emf;

    /**
     * Fires at every third minute of every hour.
     */
    @Schedule(hour="*", minute="*/3")
    public void readAllTrends() {
        System.out.println("****** Waking up and searching for twitter trends " + new Date() + " ...");
        // The catch blocks sit outside the loop, so the first exception ends the whole run and
        // leaves the remaining search strings for the next timer tick.
        try {
            for (String searchString : SEARCH_STRING) {
                System.out.println("Fetching trends for " + searchString);
                // search both the plain keyword and the URL-encoded hashtag ("#keyword")
                this.readTrendsForHashtag(searchString);
                this.readTrendsForHashtag("%23" + searchString);
            }
        } catch (JSONException ex) {
            Logger.getLogger(TwitterClient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NotSupportedException ex) {
            Logger.getLogger(TwitterClient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SystemException ex) {
            Logger.getLogger(TwitterClient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (RollbackException ex) {
            Logger.getLogger(TwitterClient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (HeuristicMixedException ex) {
            Logger.getLogger(TwitterClient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (HeuristicRollbackException ex) {
            Logger.getLogger(TwitterClient.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println("****** .... and now back to sleep for some time " + new Date() + " !!");
    }

    private void readTrendsForHashtag(String searchString) throws NotSupportedException, SystemException, RollbackException, HeuristicMixedException, HeuristicRollbackException, JSONException {
        Client client = Client.create();
        client.addFilter(new LoggingFilter());
        EntityManager em = emf.createEntityManager();
        // With "glassfish" and a stored id of 1234, the formatted URL ends in
        // "?q=glassfish&since_id=1234".
        long lastTweetId = getLastStoredTweetIdForHashtag(em, searchString);
        WebResource resource = client.resource(MessageFormat.format(SEARCH_URL, searchString, lastTweetId));
        JSONObject json = resource.get(JSONObject.class);
        // A missing "results" array throws JSONException, which ends the run in readAllTrends.
        JSONArray array = json.getJSONArray("results");
        System.out.println("Found " + array.length() + " new tweets for " + searchString);
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            Date date = null;
            try {
                date = DATE_FORMAT.parse(jo.getString("created_at"));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            // An unparsable created_at falls back to the current time, so the row is still saved.
            if (date == null) {
                date = new Date();
            }
            // The search string, plain or %23-prefixed, is stored as the hashtag, which later
            // queries filter and group on.
            Trends trends = new Trends(jo.getLong("id"), date, jo.getString("from_user"), searchString, jo.getString("text"));
            em.persist(trends);
            
            System.out.println(i + "th element");
            System.out.println(jo.getString("from_user"));
            System.out.println(searchString);
            System.out.println(date);
            System.out.println(jo.getString("text") + "\r\n");
        }
        em.close();
    }

    private long getLastStoredTweetIdForHashtag(EntityManager em, String hashtag) {
        List l = em.createNamedQuery("Trends.findLastTweetIdForHashtag").setParameter("hashtag", hashtag).getResultList();
        long tweet_id = 0;
        // Covers an empty list and a null first element alike; both leave tweet_id at 0.
        if ((l != null) && (l.size() > 0) && (l.get(0) != null)) {
            tweet_id = (Long) l.get(0);
        }
        return tweet_id;
    }
}
