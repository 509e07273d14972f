package org.glassfish.samples.javaone.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One tweet as found by one search string. A tweet found under several search strings is stored
 * once for each, so the key is generated rather than the tweet id.
 */
@Entity
@NamedQueries({
    @NamedQuery(name = "Trends.findTrends", query = "select t.fromUser, count(t) c from Trends t where t.hashtag = :keyword or t.hashtag = :hashtag group by t.fromUser order by c desc"),
    @NamedQuery(name = "Trends.findLastTweetIdForHashtag", query = "select max(t.tweetId) from Trends t where t.hashtag = :hashtag")
})
public class Trends {
    @Id
    @GeneratedValue
    private Long id;
    private long tweetId;
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;
    private String fromUser;
    private String hashtag;
    private String text;

    public Trends() {
    }

    public Trends(long tweetId, Date createdAt, String fromUser, String hashtag, String text) {
        this.tweetId = tweetId;
        this.createdAt = createdAt;
        this.fromUser = fromUser;
        this.hashtag = hashtag;
        this.text = text;
    }
}
