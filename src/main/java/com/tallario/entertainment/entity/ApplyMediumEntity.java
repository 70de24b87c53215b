package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * The applicant's state, plus which verifications are done; each boolean is false when absent.
 */
public class ApplyMediumEntity implements Serializable {

    /**
     * WeixinAuth : true
     * ProcessText : 审核未通过
     * CreateTime : 2017-04-01 18:01:15
     * rank : 申请排名
     * EmailAuth : true
     * ProcessState : 3
     * CardImgUrl : 1/2017401812451745481900628T.png
     * PhoneAuth : true
     * RealNameAuth : true
     */

    public boolean WeixinAuth;
    public String ProcessText;
    public String CreateTime;
    public boolean EmailAuth;
    /**
     * 1 means under review, 2 passed, 3 rejected. ProcessText holds the matching label, e.g. 3
     * with "审核未通过".
     */
    public int ProcessState;//1 审核中; 2通过3未通过
    public String CardImgUrl;
    public boolean PhoneAuth;
    public boolean RealNameAuth;
}
