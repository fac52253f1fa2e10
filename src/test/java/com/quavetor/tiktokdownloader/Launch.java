package com.quavetor.tiktokdownloader;

import org.junit.Test;

/**
 * The start, not a test: shares -Dlink=URL to the app, taps Download and prints what it shows.
 * Run with: mvn -q test -Dtest=Launch -Dlink=URL
 */
public class Launch extends AppTest {
    @Test
    public void run() throws Exception {
        open(System.getProperty("link"));
        System.out.println("Link field: " + field().getText());
        System.out.println("Toast: " + download());
        for (String row : rows()) {
            System.out.println("Row: " + row);
        }
    }
}
