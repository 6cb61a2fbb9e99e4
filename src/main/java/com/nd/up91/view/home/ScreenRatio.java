package com.nd.up91.view.home;

/**
 * The screen shapes the home grid is laid out for (height / width), with the grid's sizes for a
 * 320-wide screen; any other shape is UnMatched and keeps the layout's own sizes.
 */
public enum ScreenRatio {
    Normal(480.0 / 320, 10, 10, 150, 110, 40),
    VerticalStrech(569.0 / 320, 10, 10, 150, 130, 50),
    UnMatched(0, 0, 0, 0, 0, 0);

    private static final double TOLERANCE = 0.05;
    private final double ratio;
    private final int leftPadding;
    private final int rightPadding;
    private final int itemWidth;
    private final int itemHeight;
    private final int itemTopPadding;

    ScreenRatio(double ratio, int leftPadding, int rightPadding, int itemWidth, int itemHeight, int itemTopPadding) {
        this.ratio = ratio;
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.itemTopPadding = itemTopPadding;
    }

    public static ScreenRatio getType(double ratio) {
        for (ScreenRatio type : values()) {
            if (type != UnMatched && Math.abs(type.ratio - ratio) <= TOLERANCE) {
                return type;
            }
        }
        return UnMatched;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemTopPadding() {
        return itemTopPadding;
    }
}
