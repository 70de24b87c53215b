/*
 * Serializable summary holding two gift counts and a list of per-user gift entries. Data is a
 * non-static inner class sharing its name with the list field, so creating one needs an enclosing
 * LoveFowerMyGift.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class LoveFowerMyGift implements Serializable {

    public int MyPresentGiveCount;
    public int MyPresentCount;
    public List<Data> Data;

    public class Data implements Serializable {

        public int UserID;
        public int PresentCount;
        public String PresentName;
        public String PresentPath;
        public double Price;
        public String NickName;
        public int Age;
        public String HeadImg;
        public String CreateTime;
      
    }
}
