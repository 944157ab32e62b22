/*
 * Holds twenty-one string values, text1 to text21, and only stores them. The accessors are
 * declared out of numeric order, but each one reads or writes only the field with its own number.
 * For example, setText10 writes text10 even though it sits between getText5 and getText6. The
 * fields are package-private, so code in com.selmevo.model can read any of them directly. That
 * includes text10, text16 and text17, which have setters but no getters.
 */
package com.selmevo.model;

public class TwentyOneFieldRecord {

    /**
     * Every field starts as null. Nothing requires a field to be set before it is read, so callers
     * must handle null for any value.
     */
    String text1;

    String text2;
    String text3;
    String text4;
    String text5;
    String text6;
    String text7;
    String text8;
    String text9;
    String text10;
    String text11;
    String text12;
    String text13;
    String text14;
    String text15;
    String text16;
    String text17;
    String text18;
    String text19;
    String text20;
    String text21;

    public String getText21() {
        return text21;
    }

    public void setText21(String text21) {
        this.text21 = text21;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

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

    public String getText5() {
        return text5;
    }

    /**
     * Declared among the text5 and text6 accessors, but it writes only text10. Outside this
     * package, the stored value can be read only through the field inside com.selmevo.model.
     */
    public void setText10(String text10) {
        this.text10 = text10;
    }

    public String getText6() {
        return text6;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public String getText7() {
        return text7;
    }

    public void setText6(String text6) {
        this.text6 = text6;
    }

    public String getText8() {
        return text8;
    }

    public void setText7(String text7) {
        this.text7 = text7;
    }

    public void setText8(String text8) {
        this.text8 = text8;
    }

    public String getText9() {
        return text9;
    }

    public void setText9(String text9) {
        this.text9 = text9;
    }

    public String getText11() {
        return text11;
    }

    public void setText11(String text11) {
        this.text11 = text11;
    }

    public String getText12() {
        return text12;
    }

    public void setText12(String text12) {
        this.text12 = text12;
    }

    public String getText13() {
        return text13;
    }

    public void setText13(String text13) {
        this.text13 = text13;
    }

    public String getText14() {
        return text14;
    }

    public void setText14(String text14) {
        this.text14 = text14;
    }

    public String getText15() {
        return text15;
    }

    public void setText15(String text15) {
        this.text15 = text15;
    }

    /**
     * getText18, getText19 and getText20 are interleaved with setText16 and setText17. Each getter
     * returns only its own numbered field and has no side effects.
     */
    public String getText18() {
        return text18;
    }

    public void setText16(String text16) {
        this.text16 = text16;
    }

    public String getText19() {
        return text19;
    }

    public void setText17(String text17) {
        this.text17 = text17;
    }

    public String getText20() {
        return text20;
    }

    public void setText18(String text18) {
        this.text18 = text18;
    }

    /**
     * setText19 and setText20 each write only their own field. They pair with getText19 and
     * getText20 declared above.
     */
    public void setText19(String text19) {
        this.text19 = text19;
    }

    public void setText20(String text20) {
        this.text20 = text20;
    }
}
