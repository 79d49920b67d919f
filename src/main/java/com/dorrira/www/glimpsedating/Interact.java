/*
 * Holds one chat message as public fields with empty defaults. They are filled either all at once
 * by setStuff or one at a time through the setters.
 */
package com.dorrira.www.glimpsedating;

/**
 * One chat message under interacts/@<owner>/<partner>/<key>. The public no-argument constructor
 * and fields let a database record be mapped onto it; isNew is stored under the key "isNew".
 */
class Interact {

    public long id = 0;
    public String date = "";
    public String body = "";
    public String from = "";
    public boolean isNew = false;

    public Interact() {}

    /**
     * Sets all five fields in one call, so a message can be built in a single statement before it
     * is stored.
     */
    public void setStuff(long id, String date, String body, String from, boolean isNew) {
        this.id = id;
        this.date = date;
        this.body = body;
        this.from = from;
        this.isNew = isNew;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
