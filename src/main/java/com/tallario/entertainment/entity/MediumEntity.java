/*
 * Serializable wrapper with an authorization type code and a list of member profiles. Each profile
 * carries online status, score, counts and location ids. MediumInfo is a non-static inner class,
 * so each instance refers to an enclosing MediumEntity.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class MediumEntity  implements Serializable {

    public int AuthType;
    public List<MediumInfo> MediumInfo;

    public class MediumInfo implements Serializable{
        public int UserId;
        public String NickName;
        public String HeadImg;
        public int Age;
        public boolean Sex;
        public boolean IsOnline;
        public String HXID;
        public double Scores;
        public int RecommendCount;
        public String MediumGuid;
        public int MemberCount;
        public int Province;
        public int City;
        public int Country;
        public int AuthState;
        public String CityName;
    }
}
