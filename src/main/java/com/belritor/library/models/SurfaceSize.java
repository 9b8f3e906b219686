/*
 * A mutable pair of public ints for a surface's width and height.
 */
package com.belritor.library.models;

public class SurfaceSize {

    public int surfaceWidth;
    public int surfaceHight;
}
