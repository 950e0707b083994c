package com.solterio.unireminders.model;

/**
 * One row of the "reminders" table; date and time are kept as the text the pickers produced, and
 * done is the text "0" or "1".
 */
public class Reminder {
    private int id;
    private String title;
    private String description;
    private String date;
    private String time;
    /**
     * The done flag is kept as text; a newly created reminder reads back as "0", so compare it as
     * text rather than parse it.
     */
    private String done;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }
}
