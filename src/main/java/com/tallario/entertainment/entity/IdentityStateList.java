/*
 * Serializable text/value pair with a selected flag; MyCertificationEntity keeps lists of these.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class IdentityStateList implements Serializable{
    public String Text;
    public String Value;
    public boolean Selected;
}
