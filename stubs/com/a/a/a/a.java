/*
 * Stand-in for the letter-icon library's colour generator, which no served registry holds: b is a
 * shared palette, and a(key) picks one of its colours from the key's hash, so the same key always
 * gets the same colour.
 */
package com.a.a.a;

public class a {
    public static final a b = new a(new int[]{
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65,
            0xffd4e157, 0xffffd54f, 0xffffb74d, 0xffa1887f, 0xff90a4ae});

    private final int[] colors;

    private a(int[] colors) {
        this.colors = colors;
    }

    public int a(Object key) {
        return colors[Math.floorMod(key.hashCode(), colors.length)];
    }
}
