/*
 * Holds one wanted person: id, name and code are fixed by the constructor, while category, details
 * and image URL start null and are set later.
 */
package com.brasatix.devbd.hello_ct.data;

public class Wanted {

    private String id;
    private String name;
    private String code;
    private String cat;
    private String details;
    private String img;

    public Wanted(String id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * The image URL is also the key of CustomGridViewAdapter's photo cache and the tag on the
     * cell's photo view.
     */
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
