package com.quavetor.tiktokdownloader;

public class Util {
    /**
     * The item last chosen through BrowseLinkFragment.ClickItem.
     */
    public static String select_item;
}
