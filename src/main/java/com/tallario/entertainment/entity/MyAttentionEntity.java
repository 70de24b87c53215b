/*
 * Serializable page of relations: two counts and a list of LikeEntity rows. Each row holds user
 * ids, a state code and text, profile fields, dates and an IsChecked flag. LikeEntity is a
 * non-static inner class bound to an enclosing MyAttentionEntity.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyAttentionEntity  implements Serializable {
    public int MyCount;
    public int OtherCount;
    public ArrayList<LikeEntity> Data;

    public class LikeEntity implements Serializable{
        public int ToUserId;
        public int UserId;
        public int State;
        public String NickName;
        public String Headimg;
        public String HXID;
        public int Age;
        public int Heigth;
        public String TogetherRelationDate;
        public String CreateRelationDate;
        public String StateText;
        public boolean IsChecked;
    }
}
