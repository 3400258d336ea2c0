/*
 * Models a folder header in a media list whose children are LocalMedia items. Its size and checked
 * state are derived from the children when there are any, and come from stored values otherwise.
 * It can be passed through a Parcel, carrying only its own name, size and flag.
 */
package com.velmedex.loveclear.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.velmedex.loveclear.constant.Constants;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LocalMediaFolder extends AbstractExpandableItem<LocalMedia> implements MultiItemEntity, Parcelable {
    private String name;
    private long size;
    private boolean isChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        // Resets the stored size and adds only checked children, so with items of 4 and 6 bytes
        // where just the first is checked it reports 4; the result also overwrites the stored
        // size.
        if (getSubItems() != null && getSubItems().size() > 0) {
            setSize(0);
            for (LocalMedia item : getSubItems()) {
                if (item.isChecked()) {
                    size += item.getSize();
                }
            }
            return size;
        }
        // With no children the stored size is ignored and 0 is returned.
        return 0;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        // True only when every child is checked; a single unchecked child makes the whole folder
        // unchecked.
        if (getSubItems() != null && getSubItems().size() > 0) {
            for (LocalMedia item : getSubItems()) {
                if (!item.isChecked()) {
                    return false;
                }
            }
            return true;
        } else {
            return isChecked;
        }
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return Constants.MEDIA_HEAD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields back in this same order; the children are
        // not written.
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    public LocalMediaFolder() {
    }

    protected LocalMediaFolder(Parcel in) {
        this.name = in.readString();
        this.size = in.readLong();
        this.isChecked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<LocalMediaFolder> CREATOR = new Parcelable.Creator<LocalMediaFolder>() {
        @Override
        public LocalMediaFolder createFromParcel(Parcel source) {
            return new LocalMediaFolder(source);
        }

        @Override
        public LocalMediaFolder[] newArray(int size) {
            return new LocalMediaFolder[size];
        }
    };
}
