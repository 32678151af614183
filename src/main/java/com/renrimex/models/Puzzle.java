/*
 * Holds a puzzle's name and image location as two public mutable fields.
 */
package com.renrimex.models;

public class Puzzle {
    public String name;
    // a URI for the image loader
    public String image;

    public Puzzle(String name, String image) {
        this.name = name;
        this.image = image;
    }
}
