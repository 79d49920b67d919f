/*
 * Holds a user's profile as public fields. The tests also build one field by field. Only some
 * fields have setters; the rest, such as id, pic2 to pic6 and filter, are set directly. The six
 * pic fields are the picture URLs a Circle flips through, and filter switches on the word filter
 * in chats.
 */
package com.dorrira.www.glimpsedating;

/**
 * A user's record under users/<id>. The public no-argument constructor and fields let a database
 * record be mapped onto it. Strings start empty, so a field absent from the record reads as empty
 * rather than null, and the filter is off.
 */
class Person {

    public String id = "";
    public String name = "";
    public String username = "";
    public String birthdate = "";
    public String gender = "";
    public String orientation = "";
    public int weight = 0;
    public String height = "";
    public String aboutMe = "";
    public String city = "";
    /**
     * Latitude and longitude are stored as long, so they hold whole numbers only.
     */
    public long latitude = 0;
    public long longitude = 0;

    /**
     * An empty pic means the slot has no picture, and Circle skips empty slots when it flips.
     */
    public String pic1 = "";
    public String pic2 = "";
    public String pic3 = "";
    public String pic4 = "";
    public String pic5 = "";
    public String pic6 = "";

    public boolean filter = false;

    public Person() {}

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLocation(long latitude, long longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }
}
