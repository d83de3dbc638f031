/*
 * Collects temporary files in one static list shared by all callers. deleteAll deletes those still
 * on disk and prints a line for each one removed, while unregister and clear drop entries from the
 * list without touching the disk.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Vector;

/**
 * Keeps track of all temporary files.
 */
public class TempFileRegistry {
    /**
     * Two message parts, built once by XORing each character with a repeating five-entry key;
     * deleteAll prints them around each deleted path.
     */
    private static final String[] encodedStrings;

    static {
        String[] strings = new String[2];
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ (new int[]{25, 87, 98, 98, 91}[i % 5]));
        }
        String string = new String(chars).intern();
        int n2 = length;
        strings[0] = string;
        chars = "".toCharArray();
        length = chars.length;
        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ (new int[]{25, 87, 98, 98, 91}[i % 5]));
        }
        string = new String(chars).intern();
        n2 = length;
        strings[1] = string;
        encodedStrings = strings;
    }
    /**
     * Vector synchronizes each add, remove and clear call.
     */
    private static Vector<File> tempFiles = new Vector<File>();

    public static void register(File file) {
        tempFiles.add(file);
    }

    public static void unregister(File file) {
        tempFiles.remove(file);
    }

    public static void clear() {
        tempFiles.clear();
    }

    /**
     * Entries stay in the list after deletion, so clear must be called to drop them. Missing files
     * are skipped and a failed delete prints nothing. Under alternateFlow only the first file is
     * tried.
     */
    public static void deleteAll() {
        boolean alternateFlow = AppContext.alternateFlow;
        for (File file : tempFiles) {
            if (alternateFlow || file.exists()) {
                String filename = file.getAbsolutePath();
                if (file.delete()) {
                    System.out.println(encodedStrings[0] + filename + encodedStrings[1]);
                }
            }
            if (alternateFlow) break;
        }
    }
}
