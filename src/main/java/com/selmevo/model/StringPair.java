package com.selmevo.model;

/**
 * An id (first) and a display name (second). setId/getId and setName reach the same two values.
 */
public class StringPair {

    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getId() {
        return first;
    }

    public void setId(String id) {
        this.first = id;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setName(String name) {
        this.second = name;
    }
}
