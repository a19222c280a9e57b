/*
 * Holds one news item's id, title and body; only the title can be read back, through getTitle.
 */
package com.brasatix.devbd.hello_ct.data;

public class NewsFeed {

    private String id;
    private String title;
    private String body;

    public NewsFeed(String id, String title, String body) {
        this.id = id;
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }
}
