package com.lorreno.lcsdk.Data;

/**
 * A stream address from a REST lookup, or a decimal error code in its place, with the times the
 * lookup took for the progress log.
 */
public class URLData {
    private String url;
    private long currentTime;
    private long sslTime;
    private long totalTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getSslTime() {
        return sslTime;
    }

    public void setSslTime(long sslTime) {
        this.sslTime = sslTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}
