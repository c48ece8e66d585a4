/*
 * Plain holder for one group's id, image, link and title; the id has a setter but no getter.
 */
package com.evnorex.configurator;

/**
 * A WhatsApp group of the "groups" table.
 */
public class Group {
    /**
     * All four fields stay null until their setters run.
     */
    private String id, image, link, title;

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
