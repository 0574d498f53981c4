/*
 * Holds one video or series entry as plain fields, with getters and setters that match the
 * favourites columns MovieReposity writes and reads. It is Serializable, so a whole instance can
 * travel as an Intent extra, as the details screen test passes it under "movie". clone gives a
 * field-by-field copy.
 */
package com.solrolin;

import java.io.Serializable;

public class Movie implements Serializable, Cloneable {
    /**
     * Stored in the favourites id column; MovieReposity.delete removes every favourite row with
     * this value.
     */
    private long id;
    private String title;
    private String studio;
    private String description;
    private String cardImageUrl;
    private String videoUrl;
    private String channel_id;
    private String cat_id;
    private String seasonId;
    /**
     * The value "series" is what MovieReposity.getseries matches on.
     */
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStudio() {
        return studio;
    }

    public void setStudio(String studio) {
        this.studio = studio;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * super.clone copies each field, and since the fields are a long and Strings, which cannot
     * change, nothing in the copy can be altered through the original. The catch cannot run
     * because the class implements Cloneable.
     */
    @Override
    public Movie clone() {
        try {
            return (Movie) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
