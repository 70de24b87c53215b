package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 私信页面
 */

public class ChatPrivateLetterEntity implements Serializable {

    /**
     * Content : 问答----我吧我吧
     * HelpInfoImgUrl : 21(问答回复)/81/201781213034612987250植入工具.png
     * Units : 元
     * TotalMoney : 600.00
     * HelpType : 2
     * HelpInfoID : 270
     * IsOnlineService : false
     */

    public String Content;
    public String HelpInfoImgUrl;
    public String Units;
    /**
     * The amount is kept as text ("600.00"), so it shows exactly as sent; parse it before doing
     * any arithmetic.
     */
    public String TotalMoney;
    public int HelpType;
    public int HelpInfoID;
    public boolean IsOnlineService;
    /**
     * There is no sample for HXids; it stays null when absent.
     */
    public String HXids;
}
