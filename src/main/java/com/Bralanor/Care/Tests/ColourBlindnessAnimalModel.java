package com.Bralanor.Care.Tests;

/**
 * One test plate: the drawable the pager card shows.
 */
public class ColourBlindnessAnimalModel {
    int image;
    public ColourBlindnessAnimalModel(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
