// Stand-in for the speech evaluation SDK's score ranks.
package com.lanvatia.cube.pattern;

public enum Rank {
    rank100(100);

    private final int value;

    Rank(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
