package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * Holds one advert as shown to the user. Every field is public and there is no logic, so the
 * values stay exactly as they were filled in.
 */
public class AdvertisingDetailShowEntity implements Serializable {

    /**
     * AdvertiseMentID : 10
     * AdLink :
     * Adimg : 4a/50/2016080yi0tdlkuoz_510x236.png
     * AdTitle :
     * Adclick : 1,
     * AdvertiseOrder:”广告排序”
     */

    public int AdvertiseMentID;
    public String AdLink;
    public String Adimg;
    public String AdTitle;
    /**
     * This is an int flag, not a count. Only 0 and 1 have a meaning here.
     */
    public int Adclick;//是否点开 0未点开 1点开了
    /**
     * Held as text. The sample key AdvertiseOrder carries a ranking label, so it may be empty or
     * non-numeric.
     */
    public String AdvertiseOrder;
}
