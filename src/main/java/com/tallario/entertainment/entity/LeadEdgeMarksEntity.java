/*
 * Serializable name/mids/id/count record with the same fields as LeadEdgContentEntity.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class LeadEdgeMarksEntity implements Serializable{
    public String name;
    public String mids;
    public int id;
    public int count;
}
