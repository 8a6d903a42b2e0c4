/*
 * A plain holder for one user type row: a nullable Long id plus a name and an image string, set
 * through the three-argument constructor or the setters. UserTypeDao fills and reads it.
 */
package com.beltevik.trekright.models.userdata;

/**
 * Entity mapped to table "USER_TYPE".
 */
public class UserType {

    private Long id;
    private String name;
    private String image;

    public UserType() {
    }

    public UserType(Long id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
