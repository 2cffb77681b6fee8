/*
 * Plain bean for a feed ad's text and mode: title, description, call-to-action label and an int ad
 * mode. BaseFeedList.getFeedData returns one per ad, and Feed.getFeedData hands it to the app.
 * Until set, the strings are null and the mode is 0.
 */
package com.tornerel.ads.core.api.ad.feedlist;

public class FeedData {
    private int adMode;
    private String title;
    private String description;
    private String callToAction;

    public int getAdMode() {
        return adMode;
    }

    public void setAdMode(int adMode) {
        this.adMode = adMode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }
}
