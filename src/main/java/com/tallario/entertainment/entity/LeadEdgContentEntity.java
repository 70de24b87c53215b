/*
 * Serializable name/mids/id/count record with the same fields as LeadEdgeMarksEntity.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class LeadEdgContentEntity implements Serializable{
    public String name;
    public String mids;
    public int id;
    public int count;
}
