/*
 * Holds four string values, text1 to text4, each with a getter and setter. The fields are
 * package-private, so classes in this package can also read and write them directly.
 */
package com.selmevo.model;

public class DetailRecord {

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    String text1;

    String text2;
    String text3;

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    String text4;

}
