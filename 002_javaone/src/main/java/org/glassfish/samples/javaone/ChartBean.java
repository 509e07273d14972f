/*
 * Supplies tweet trend lists to views. Each getter passes one fixed keyword to the injected
 * DatabaseService, and a further getter exposes a refresh interval.
 */
package org.glassfish.samples.javaone;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ChartBean {
    @Inject
	DatabaseService db;
    /**
     * 180 * 1000 = 180000, which read as milliseconds is three minutes, the same period as
     * TwitterClient's schedule.
     */
    private final int REFRESH_INTERVAL = 180 * 1000;

    public List<TrendsBean> getGlassFishTrends() {
        return db.getTrendsForKeyword("glassfish");
    }

    public List<TrendsBean> getJavaoneTrends() {
        return db.getTrendsForKeyword("javaone");
    }

    public List<TrendsBean> getOowTrends() {
        return db.getTrendsForKeyword("oow");
    }

    public List<TrendsBean> getJavaee6Trends() {
        return db.getTrendsForKeyword("javaee6");
    }

    public int getRefreshInterval() {
        return REFRESH_INTERVAL;
    }
}
