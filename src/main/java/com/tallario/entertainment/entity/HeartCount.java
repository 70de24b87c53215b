/*
 * Single public int counter with no logic; it stays zero until assigned.
 */
package com.tallario.entertainment.entity;

public class HeartCount {
    public int messageUnRead;
}
