/*
 * Plain bean for a tip post, with one string field behind each getter and setter pair.
 */
package com.evnorex.configurator;

/**
 * A tip post, stored under tips/<id> by its getters.
 */
public class Post {
    /**
     * All four fields are strings, date included; each starts null and no setter checks the value
     * it is given.
     */
    private String id, title, content, date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
