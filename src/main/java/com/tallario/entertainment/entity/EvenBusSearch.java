package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * Search criteria passed between screens. Each int stays 0 when unset.
 */
public class EvenBusSearch implements Serializable {
    public String NickName;
    public int ProvinceId;
    public int CityId;
    public int CountryId;
    /**
     * MatchType decides what MatchMin and MatchMax mean.
     */
    public int MatchMin;//根据type返回数据
    public int MatchMax;//（0一年以下 1结婚证 2仅见面 3牵手 4热恋中 5相见 6备孕）（0离异 1单身 2未婚/恋爱中 3丧偶）
    public int MatchType;//（0：未了解 1：出轨 2：背叛 3：丧偶 4：自我失联）
    /**
     * These are ids of chosen options, not raw values.
     */
    public int marriageId;
    public int ageMinId;
    public int ageMaxId;
    public int heightMinId;
    public int heightMaxId;
    public int educationBgId;
    public int salaryId;
    public int houseId;
    public int carId;

}
