/*
 * Aggregates one user's profile as a tree of public-field objects: lists of pictures and hobbies,
 * several nested info blocks, and top-level counters. Every nested type is a non-static inner
 * class, so building one by hand needs an existing instance, as in info.new UserHobby(). Nothing
 * is initialized, so each nested object and list is null until assigned and must be checked before
 * use. OtherSelfInfoEntity embeds this whole structure as its BaseInfoModels field.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MySelfInfoEntity implements Serializable {

    /**
     * The field and the inner type share the name UserPictureModels; in expressions the name
     * resolves to the field, and in type positions to the class.
     */
    public ArrayList<UserPictureModels> UserPictureModels;
    /**
     * Repeats the first nine fields of PhotoAlbumEntity but is a distinct type, so converting
     * between them means copying field by field.
     */
    public class UserPictureModels implements Serializable {
        public String ImageAllPath;
        public int Id;
        public int Type;
        public boolean IsHeadImg;
        public String UploadTime;
        public int UserId;
        public String ImageSmall;
        public String ImagePath;
        public boolean IsCheck;

    }


    public int PercentSum;
    public VideoShowModel VideoShowModel;
    public class VideoShowModel implements Serializable{
        public int ContentType;
        public  String ImageUrlSmall;
        public  String ImageUrlBig;
        public  String VideoImageIDs;
        public  String VideoTitle;
        public  String MarkIDs;
        public  String MarkText;
        public  String MemberIDs;
        public  String MemberText;
        public  String VideoName;
        /**
         * VideoShowId is a long here, while the VideoShowId fields of the comment window entities
         * and PolySaidDetailEntity's video show are ints, so narrowing needs an explicit cast.
         */
        public  long VideoShowId;
    }


    public UserBaseInfoModel UserBaseInfoModel;
    /**
     * Many attributes come in pairs: an int code such as Province or Education and a matching Name
     * String. The two are separate fields, and nothing here keeps them consistent.
     */
    public class UserBaseInfoModel implements Serializable {
        public int UserID;
        public int Age;
        public String Address;
        /**
         * Latitude and Longitude default to 0.0, which is also a valid coordinate, so an unset
         * location looks the same as (0, 0).
         */
        public double Latitude;
        public double Longitude;
        public String CardID;
        public boolean Sex;
        /**
         * Sex defaults to false, so without IsSetSex an unset value looks the same as false.
         */
        public boolean IsSetSex;
        public String HeadImg;
        public String NickName;
        public boolean IsOnLine;
        public String SelfInfo;
        public String FriendPurpose;
        public String DatePlace;
        public String HXID;
        public String FirstMeeting;
        public String QQ;
        public boolean IsOpenQQ;
        public boolean IsOpenWX;
        public boolean IsOpenPhone;
        public boolean IsOpenMarry;
        public String WeiXin;

        public String RealName;
        public String BirthDay;
        public int Zodiac;
        public int Constellation;
        public int Province;
        public int City;
        public int House;
        public int Nationality;

        public int RegisterProvince;
        public int RegisterCity;
        public int RegisterCountry;
        public String LoveOutl;
        public int Weight;
        public int Heigth;
        public int BloodType;
        public int Character;
        public int Car;
        public int Education;
        public int Industry;

        public int Salary;
        public int Marry;
        public String MarryName;
        public int PurposeType;
        public String PurposeTypeName;
        public int Match;
        public int CommonPercentage;
        public int UserBasePercentage;
        public String BirthDayName;
        public String ConstellationName;
        public String ProvinceName;
        public String CityName;
        public String HouseName;

        public String NationalityName;
        public String RegisterProvinceName;
        public String RegisterCityName;
        public String RegisterCountryName;
        public String CharacterName;
        public String CarName;
        public String EducationName;
        public String BloodTypeName;
        public String IndustryName;
        public String SalaryName;

        public boolean IsHide;

        public int LoveId;

        public int CompanyProvince;
        public int CompanyCity;
        public String CompanyProvinceName;
        public String CompanyCityName;
        public int ChildState;
        public String ChildStateName;
        public String CountryName;
        public int Country;
        public String ZodiacName;

    }

    /**
     * Declared as ArrayList rather than List, so any assignment must supply an ArrayList.
     */
    public ArrayList<UserHobby> UserHobby;
    public class UserHobby implements Serializable{
        public int CommonTag;
        public String HobbyName;
        public int HobbyId;
    }

    public BeanInfo BeanInfo;
    public class BeanInfo implements Serializable{
        public String TypeColor;
        public String Address;
        public String Confession;
        public int SendID;
        public String Suggest;
        public String TBegin;
        public String TEnd;
        public String Title;
        public String TypeImage;
        public String TypeName;

    }

    public MediumRoleInfo MediumRoleInfo;
    public class MediumRoleInfo implements Serializable{
        public int MediumId;
        public String NickName;
        public boolean Sex;
        public String HeadImg;
        public int Age;
        /**
         * Score is an int here, whereas the scores in MyEvaluationEntity and
         * MyStarDetailHomeEntity.Model are doubles, so fractional values can't be stored.
         */
        public int Score;
        public int ServiceCount;
        public int SuccessCount;
    }

    public UserAuthInfo UserAuthInfo;
    public class UserAuthInfo implements Serializable{
        /**
         * Three validity fields are ints while WeiXinValid is a boolean, so one shared check can't
         * handle all four.
         */
        public int CardIdValid;
        public int PhoneValid;
        public int EmailValid;
        public boolean WeiXinValid;
    }

    public int GardenCount;
    public int MediumRoleType;

    public MediumAuth MediumAuth;
    public class MediumAuth implements Serializable {
        public int UserID;
        public int MediumUserID;
        public int BeanCount;
        public boolean IsUploadImage;
        public boolean IsUserbaseInfo;
        public boolean IsUserRequest;
        public boolean IsUploadShow;
        public boolean IsAuthBean;
        public String MediumNickName;
        public int ProcessState;
        public int SendFlowPrecent;
    }

    public int MeToRelationCount;
    public int JuShuoCount;
    public int RelationToMeCount;

    public UserShowModel UserShowModel;
    public class UserShowModel implements Serializable {
        public int ContentType;
        public int UserShowCount;
        public String  ImageUrlSmall;
        public String   ImageUrlBig;
        public String UserShowImages;
        public String UserShowTitle;
        public int UserShowId;
        public String ImageUrls;

    }

    public UserRequestModel UserRequestModel;

    /**
     * Typed as Object, so any read needs a cast or an instanceof check against the expected type.
     */
    public Object UserInfos;

    public HelpInfo HelpInfo;
    public class HelpInfo implements Serializable{
        public String Content;
        public String MarkIds;
        public String Units;
        public double TotalMoney;
        public boolean IsServiceType;
        /**
         * Id is a long here, while MyLeadEdgePublishEntity keeps its Id as an int.
         */
        public long Id;
        public boolean IsOnlineService;
        public String CategoryIds;
        public String HelpImgIds;
        /**
         * Both String arrays in this block start null, not empty.
         */
        public String[] HelpMarks;
        public int HelpInfoCount;
        public String[] CategoryText;
        public String UserPicUrl;
        public int HelpType;

    }

}
