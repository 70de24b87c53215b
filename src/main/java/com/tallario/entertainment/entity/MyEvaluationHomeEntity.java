/*
 * Pairs a count with a MyEvaluationEntity list; nothing keeps the two in step.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class MyEvaluationHomeEntity implements Serializable{

    public int count;
    public List<MyEvaluationEntity> list;
}
