/*
 * Android Parcelable record of one member profile. writeToParcel flattens the fields into a
 * Parcel, and the protected Parcel constructor reads them back. CREATOR exposes that constructor
 * so the platform can rebuild instances and typed arrays.
 */
package com.tallario.entertainment.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MediumMembersEntity implements Parcelable {
    public int ToUserId;
    public int UserId;
    public String NickName;
    public String HeadImg;
    public int Age;
    public boolean Sex;
    public String Comefrom;
    public String CreateTime;
    public String ProvinceName;
    public String CityName;
    public int  ProvinceId;
    public int CityId;
    public boolean IsMei;
    public boolean IsAuthMedium;
    public boolean IsMedium;
    public String  cheDistance;

    /**
     * Public no-arg constructor for direct creation; it leaves every field at its Java default.
     * The Parcel constructor is protected.
     */
    public MediumMembersEntity() {
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is two ints, seven strings, four booleans as bytes, then three ints. The
        // Parcel constructor must read in exactly this order, which differs from declaration order
        // (CreateTime comes before Comefrom). Adding a field means changing both methods at the
        // same position.
        dest.writeInt(this.ToUserId);
        dest.writeInt(this.UserId);
        dest.writeString(this.NickName);
        dest.writeString(this.HeadImg);
        dest.writeString(this.CreateTime);
        dest.writeString(this.Comefrom);
        dest.writeString(this.ProvinceName);
        dest.writeString(this.CityName);
        dest.writeString(this.cheDistance);
        // Booleans are written as a byte 1 or 0; for example, Sex true becomes 1.
        dest.writeByte((byte) (this.Sex ? 1 : 0));
        dest.writeByte((byte) (this.IsMei ? 1 : 0));
        dest.writeByte((byte) (this.IsAuthMedium ? 1 : 0));
        dest.writeByte((byte) (this.IsMedium ? 1 : 0));
        dest.writeInt(this.Age);
        dest.writeInt(this.ProvinceId);
        dest.writeInt(this.CityId);
    }

    protected MediumMembersEntity(Parcel in) {
        this.ToUserId = in.readInt();
        this.UserId = in.readInt();
        this.NickName = in.readString();
        this.HeadImg = in.readString();
        this.CreateTime = in.readString();
        this.Comefrom = in.readString();
        this.ProvinceName = in.readString();
        this.CityName = in.readString();
        this.cheDistance = in.readString();
        // Any nonzero byte reads back as true.
        this.Sex = in.readByte() != 0;
        this.IsMei = in.readByte() != 0;
        this.IsAuthMedium = in.readByte() != 0;
        this.IsMedium = in.readByte() != 0;
        this.Age = in.readInt();
        this.ProvinceId = in.readInt();
        this.CityId = in.readInt();
    }

    /**
     * Platform hook that rebuilds instances through the Parcel constructor; newArray returns a
     * typed array of the given size with null slots.
     */
    public static final Creator<MediumMembersEntity> CREATOR = new Creator<MediumMembersEntity>() {
        @Override
        public MediumMembersEntity createFromParcel(Parcel source) {
            return new MediumMembersEntity(source);
        }

        @Override
        public MediumMembersEntity[] newArray(int size) {
            return new MediumMembersEntity[size];
        }
    };
}
