package com.ixvavan.instazz.model;

/** A colour swatch: the colour and whether it is a favourite. */
public class ColMod {
    private int kolor;
    private boolean isFavs;

    public ColMod(int kolor, boolean isFavs) {
        this.kolor = kolor;
        this.isFavs = isFavs;
    }

    public int getKolor() {
        return kolor;
    }

    public boolean isFavs() {
        return isFavs;
    }
}
