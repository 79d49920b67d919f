/*
 * Plain data holder for up to three news items, each made of a header, a text and an image string,
 * plus a size count. Every field starts at 0 or an empty string, so an item that was never set
 * reads as empty rather than null.
 */
package com.dorrira.www.glimpsedating;

class News {

    /**
     * Stored exactly as given; nothing in this class ties it to how many of the three items are
     * filled.
     */
    public int size = 0;

    public String headerOne = "";
    public String textOne = "";
    public String imgOne = "";

    public String headerTwo = "";
    public String textTwo = "";
    public String imgTwo = "";

    public String headerThree = "";
    public String textThree = "";
    public String imgThree = "";

    public News() {}

    public void setSize(int size) {
        this.size = size;
    }

    public void setHeaderOne(String headerOne) {
        this.headerOne = headerOne;
    }

    public void setTextOne(String textOne) {
        this.textOne = textOne;
    }

    public void setImgOne(String imgOne) {
        this.imgOne = imgOne;
    }

    public void setHeaderTwo(String headerTwo) {
        this.headerTwo = headerTwo;
    }

    public void setTextTwo(String textTwo) {
        this.textTwo = textTwo;
    }

    public void setImgTwo(String imgTwo) {
        this.imgTwo = imgTwo;
    }

    public void setHeaderThree(String headerThree) {
        this.headerThree = headerThree;
    }

    public void setTextThree(String textThree) {
        this.textThree = textThree;
    }

    public void setImgThree(String imgThree) {
        this.imgThree = imgThree;
    }
}
