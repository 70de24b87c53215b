/*
 * Serializable wrapper around a single string field named form.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class FinshEntity implements Serializable {
    public String form;

}
