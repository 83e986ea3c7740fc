/*
 * Carries one scan finding between screens and in broadcasts as a Parcelable. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.dranetix.av.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One scanned app or APK file and what the engine found in it. riskLevel 0 is safe, 1 a virus
 * and 2 a lesser risk. An app has no filePath; a file keeps its path, and its packageName is the
 * archive's package, or the path when the archive names none.
 */
public class AvInfo implements Parcelable {
    public String packageName;
    public String appName;
    public String filePath;
    /** The name of the first matching signature, such as Android.Trojan.Agent. */
    public String description;
    public int riskLevel;
    /** The names of all matching signatures. */
    public List<String> threats = new ArrayList<>();
    /** What the matching signatures are known to do, one line each. */
    public List<String> actDesc = new ArrayList<>();

    public AvInfo() {
    }

    /**
     * The field initialisers run before this body, so readStringList fills the already created
     * lists. The read order must stay the same as writeToParcel: adding a field means adding it at
     * the same spot in both.
     */
    protected AvInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        filePath = in.readString();
        description = in.readString();
        riskLevel = in.readInt();
        in.readStringList(threats);
        in.readStringList(actDesc);
    }

    /**
     * Only level 0 is safe; levels 1 and 2 both count as risks.
     */
    public boolean isSafe() {
        return riskLevel == 0;
    }

    /**
     * The sole test that tells a file finding from an app finding: any non-null path makes it a
     * file.
     */
    public boolean isFile() {
        return filePath != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(filePath);
        dest.writeString(description);
        dest.writeInt(riskLevel);
        dest.writeStringList(threats);
        dest.writeStringList(actDesc);
    }

    /**
     * Needed by Parcelable so the finding can travel as an intent extra, like extra_display_info
     * or the broadcast lists.
     */
    public static final Creator<AvInfo> CREATOR = new Creator<AvInfo>() {
        @Override
        public AvInfo createFromParcel(Parcel source) {
            return new AvInfo(source);
        }

        @Override
        public AvInfo[] newArray(int size) {
            return new AvInfo[size];
        }
    };
}
