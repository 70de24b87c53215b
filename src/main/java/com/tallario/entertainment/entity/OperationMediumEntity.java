/*
 * Public-field record with request and medium user details plus a list of log entries of the inner
 * MediumLog type.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class OperationMediumEntity implements Serializable{
    public String MediumLogGuid;
    public int IssueAppointment;
    public String RequestNickName;
    public String RequestHeadImg;
    public int RequestUserId;
    public int MediumUserId;
    public int Appointment;
    public int MediumRelationDay;
    public List<MediumLog> MediumLog;

    /**
     * Non-static inner class, so each MediumLog needs an enclosing OperationMediumEntity; ParamID
     * is a String while the user IDs are ints.
     */
    public class MediumLog{
        public int LogType;
        public String Content;
        public String CreateTime;
        public String OtherUserNickName;
        public int OtherUseID;
        public int UserID;
        public int MediumUserID;
        public String ParamID;

    }
}
