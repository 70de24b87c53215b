/*
 * Serializable wrapper around a single string, null until assigned.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class LeadEdgeSearchBackEntity implements Serializable {
    public String content;
}
