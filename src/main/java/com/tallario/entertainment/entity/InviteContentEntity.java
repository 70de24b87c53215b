/*
 * Plain non-serializable holder of two string fields, both null by default.
 */
package com.tallario.entertainment.entity;

public class InviteContentEntity {
    public String content;
    public String water;
}
