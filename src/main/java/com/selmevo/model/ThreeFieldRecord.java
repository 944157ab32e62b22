/*
 * Holds three string values. text1 has only a setter, so outside this package it can be written
 * but not read; text2 and text3 have both a getter and a setter.
 */
package com.selmevo.model;

public class ThreeFieldRecord {

    String text1;

    String text2;
    String text3;

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }
}
