/*
 * Wraps a single boolean, isattention, which stays false until assigned.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class AttentionEntity implements Serializable {

    /**
     * isattention : true
     */

    public boolean isattention;
}
