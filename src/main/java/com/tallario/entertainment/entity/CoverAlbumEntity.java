package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * One image record. NarrowUrl in the sample has no extension, unlike SourceUrl.
 */
public class CoverAlbumEntity implements Serializable {

    /**
     * NarrowUrl : 3/6494/2017533167320473766271858g1x6-02
     * OtherUrl :
     * SourceUrl : 3/6494/2017533167320473766271858.jpg
     * ImageFormat : .png,.jpg
     * ImageID : 9719
     * ImageType : 3
     * CreateTime : 05月03日 16:07
     * Memo : {"PdfPaths":"/consxt/agreement.htm","PdfNames":"《陪我网签到陪我网服务协议》"}
     */

    public String NarrowUrl;
    public String OtherUrl;
    public String SourceUrl;
    /**
     * A comma-separated list, e.g. ".png,.jpg".
     */
    public String ImageFormat;
    public int ImageID;
    /**
     * Text ("3"), not an int.
     */
    public String ImageType;
    public String CreateTime;
}
