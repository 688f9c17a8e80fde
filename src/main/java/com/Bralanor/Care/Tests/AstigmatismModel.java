package com.Bralanor.Care.Tests;

/**
 * One test plate: the drawable the pager card shows.
 */
public class AstigmatismModel {
    int image;
    public AstigmatismModel(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
