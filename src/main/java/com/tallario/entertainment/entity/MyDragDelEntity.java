/*
 * Serializable wrapper carrying one int position, zero by default.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class MyDragDelEntity implements Serializable {
    public int position;
}
