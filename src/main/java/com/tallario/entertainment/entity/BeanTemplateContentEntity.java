/*
 * Content record of an int Id and two strings, with a toString that produces key:'value' text.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class BeanTemplateContentEntity implements Serializable{

    /**
     * Id : 1
     * Content : 我有钱啊
     * CreateTime : 08月09日 14:53
     */

    public int Id;
    public String Content;
    public String CreateTime;

    @Override
    public String toString() {
        // Each value is quoted, Id included: Id 1 with no Content gives {Id:'1', Content:'null',
        // CreateTime:'null'}.
        return "{" +
                "Id:'" + Id + '\'' +
                ", Content:'" + Content + '\'' +
                ", CreateTime:'" + CreateTime + '\'' +
                '}';
    }
}
