/*
 * Pairs a new-item count with a list of MyUnionListEntity rows.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class MyUnionEntity implements Serializable{

    public int NewUnionCount;
    public List<MyUnionListEntity> MediumUnionModel;

}
