/*
 * Serializable city with an ID, a Name and a CountryList of districts, each holding ID, Name,
 * HindID and HindName. Entries keep the order received: the sample is not sorted by ID and puts
 * 48550 ahead of 878.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class ChooseAreaCityEntity implements Serializable {

    /**
     * ID : 79
     * CountryList : [{"ID":724,"Name":"庐阳区","HindID":0,"HindName":""},{"ID":725,"Name":"瑶海区","HindID":0,"HindName":""},{"ID":726,"Name":"蜀山区","HindID":0,"HindName":""},{"ID":727,"Name":"包河区","HindID":0,"HindName":""},{"ID":728,"Name":"政务区","HindID":0,"HindName":""},{"ID":729,"Name":"高新开发区","HindID":0,"HindName":""},{"ID":730,"Name":"经济开发区","HindID":0,"HindName":""},{"ID":731,"Name":"蜀山经济开发区","HindID":0,"HindName":""},{"ID":732,"Name":"新站综合开发试验区","HindID":0,"HindName":""},{"ID":752,"Name":"巢湖市","HindID":0,"HindName":""},{"ID":48550,"Name":"蜀河经济试验区","HindID":0,"HindName":""},{"ID":878,"Name":"长丰县","HindID":0,"HindName":""},{"ID":865,"Name":"肥东县","HindID":0,"HindName":""},{"ID":872,"Name":"肥西县","HindID":0,"HindName":""},{"ID":733,"Name":"庐江县","HindID":0,"HindName":""},{"ID":887,"Name":"庐江启龙循环经济试验区","HindID":0,"HindName":""},{"ID":48549,"Name":"庐江同安循环经济试验区","HindID":0,"HindName":""}]
     * Name : 合肥
     */

    public int ID;
    public String Name;
    public List<CountryList> CountryList;

    /**
     * Non-static inner class: each district holds a reference to its city, and serialization
     * writes that city too.
     */
    public class CountryList implements Serializable {
        /**
         * ID : 724
         * Name : 庐阳区
         * HindID : 0
         * HindName :
         */

        public int ID;
        public String Name;
        public int HindID;
        public String HindName;

        /**
         * Prints only ID and Name and leaves out HindID and HindName, so ID 724 named 庐阳区 yields
         * CountryList{ID=724, Name='庐阳区'}, and a null Name prints as 'null'.
         */
        @Override
        public String toString() {
            return "CountryList{" +
                    "ID=" + ID +
                    ", Name='" + Name + '\'' +
                    '}';
        }
    }
}
