/*
 * A simple holder of a tweeter name and a tweet count, filled by DatabaseService from query rows;
 * the no-argument constructor, getters and setters give JavaBean property access.
 */
package org.glassfish.samples.javaone;

public class TrendsBean {
    private String tweeter;
    private long tweets;

    public TrendsBean() {
    }

    public TrendsBean(String tweeter, long tweets) {
        this.tweeter = tweeter;
        this.tweets = tweets;
    }

    public String getTweeter() {
        return tweeter;
    }

    public void setTweeter(String tweeter) {
        this.tweeter = tweeter;
    }

    public long getTweets() {
        return tweets;
    }

    public void setTweets(long tweets) {
        this.tweets = tweets;
    }
}
