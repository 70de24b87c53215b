/*
 * Mutable holder for one video, with public fields and no checks.
 */
package com.tallario.entertainment.domain;

public class VideoEntity {
    public int ID;
    public String filePath;
    public int duration;
    public int size;
    public String title;
}
