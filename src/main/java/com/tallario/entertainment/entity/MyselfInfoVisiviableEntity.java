/*
 * A single boolean flag, false by default; unlike its siblings, it isn't Serializable.
 */
package com.tallario.entertainment.entity;

public class MyselfInfoVisiviableEntity {
    public boolean isVisiviable;
}
