package com.renrimex.models;

public class Puzzle {
    public String name;
    // a URI that the image loader reads, e.g. file:///...
    public String image;

    public Puzzle(String name, String image) {
        this.name = name;
        this.image = image;
    }
}
