package com.garsavex.znhldrv.dvr.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garsavex.znhldrv.dvr.camera.novatek.CGI;

import java.util.Objects;

/**
 * A file on the camera or on the phone, or (itemType -99) a date header in a file list whose time
 * holds the date only.
 */
public class FileDomain implements Parcelable, MultiItemEntity {
    /**
     * Camera: the camera's own path, e.g. "A:\Novatek\Movie\x.MP4". Phone: the absolute local path.
     */
    public String fpath;
    public String name;
    /** "yyyy/MM/dd HH:mm:ss"; for a header just the date */
    public String time;
    public long timeCode;
    public long size;
    public boolean isPicture;
    public int width;
    public int height;
    /** milliseconds */
    public long duration;
    /** 33 = locked (urgent) camera file */
    public int attr;
    /** -99 date header, -100 file */
    public int itemType = -100;
    public boolean isCheck;
    private String thumbnailUrl;
    private String smallpath;

    public FileDomain() {
    }

    protected FileDomain(Parcel in) {
        fpath = in.readString();
        name = in.readString();
        time = in.readString();
        timeCode = in.readLong();
        size = in.readLong();
        isPicture = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        attr = in.readInt();
        itemType = in.readInt();
        isCheck = in.readByte() != 0;
        thumbnailUrl = in.readString();
        smallpath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fpath);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeLong(timeCode);
        dest.writeLong(size);
        dest.writeByte((byte) (isPicture ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeInt(attr);
        dest.writeInt(itemType);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(thumbnailUrl);
        dest.writeString(smallpath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileDomain> CREATOR = new Creator<FileDomain>() {
        @Override
        public FileDomain createFromParcel(Parcel in) {
            return new FileDomain(in);
        }

        @Override
        public FileDomain[] newArray(int size) {
            return new FileDomain[size];
        }
    };

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public String getFpath() {
        return fpath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setSmallpath(String smallpath) {
        this.smallpath = smallpath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * A camera file (its path starts with a drive, "A:") gives its URL on the camera, e.g.
     * "http://<CGI.BASE_IP>/Novatek/Movie/x.MP4". A phone file gives its local path. Never null.
     */
    public String getDownloadPath() {
        if (fpath == null) {
            return "";
        }
        if (fpath.length() > 1 && fpath.charAt(1) == ':') {
            return "http://" + CGI.BASE_IP + fpath.substring(2).replace('\\', '/');
        }
        return fpath;
    }

    /**
     * Same kind, time, path, name and size; so a header rebuilt from its date equals the listed
     * one, and a copy that went through a Parcel equals its original. isCheck is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileDomain)) {
            return false;
        }
        FileDomain that = (FileDomain) o;
        return itemType == that.itemType && size == that.size && Objects.equals(time, that.time)
                && Objects.equals(fpath, that.fpath) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemType, size, time, fpath, name);
    }
}
