/*
 * Holds an uploaded cover's id with its full and small image URLs.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class UpLoadCoverEntity implements Serializable {

    /**
     * id : 13
     */

    public String url;
    public int id;
    public String smallurl;
}
