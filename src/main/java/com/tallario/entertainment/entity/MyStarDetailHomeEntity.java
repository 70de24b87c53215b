/*
 * Combines one header Model with a list of MyEvaluationEntity records, the same list type
 * MyEvaluationHomeEntity carries.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class MyStarDetailHomeEntity implements Serializable{

    public Model model;
    public List<MyEvaluationEntity> list;

    /**
     * Non-static inner class, so a Model instance needs an enclosing MyStarDetailHomeEntity.
     */
    public class Model implements Serializable{
        public double Scores;
        public int UserId;
        public String NickName;
        public String HeadImg;
        public int Age;
        public String HXID;
        public int MemberCount;
        public int RecommendCount;
        public boolean IsOnline;
        public int Province;
        public int Country;
        public int City;
        public String CityName;
        public String MediumGuid;
        public boolean Sex;
        public String AuthState;
    }
}
