/*
 * Selectable gift with an id, a name, an image path, an int Price and an IsChecked flag that
 * defaults to false.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class GoodFeelingGiftEntity implements Serializable {


    /**
     * Id : 1
     * PresentName : 月租零食
     * PresentPath : 6c/6365/20161206567563313355699old-ice-cream_400_400.png
     * Price : 1
     * IsChecked : true
     */

    public int Id;
    public String PresentName;
    public String PresentPath;
    public int Price;
    public boolean IsChecked;
}
