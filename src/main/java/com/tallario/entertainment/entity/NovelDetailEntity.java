/*
 * Holds a book header and its list of entries; totalCount is stored separately and isn't checked
 * against the list size.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class NovelDetailEntity implements Serializable{
    public int bookId;
    public String bookName;
    public int totalCount;
    public List<NovelList> novelList;

    public class NovelList implements Serializable{
        public int id;
        public String name;
        public String time;
    }
}
