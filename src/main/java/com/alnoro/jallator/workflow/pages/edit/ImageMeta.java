package com.alnoro.jallator.workflow.pages.edit;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a photo lies in the edit area: its top-left corner lands on (x, y), it is scaled by scale
 * and turned by rotation (radians) about that point, and flipped across if flipped. It travels in
 * intents (the photo editor's result).
 */
public class ImageMeta implements Parcelable {
    public static final int DEFAULT_MODE = 0;

    public RectF displayRect;
    public float x;
    public float y;
    public float scale = 1;
    public float rotation;
    public boolean flipped;
    public int mode = DEFAULT_MODE;
    public float tilt;

    public ImageMeta() {
    }

    protected ImageMeta(Parcel in) {
        displayRect = in.readParcelable(RectF.class.getClassLoader());
        x = in.readFloat();
        y = in.readFloat();
        scale = in.readFloat();
        rotation = in.readFloat();
        flipped = in.readByte() != 0;
        mode = in.readInt();
        tilt = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(displayRect, flags);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(scale);
        dest.writeFloat(rotation);
        dest.writeByte((byte) (flipped ? 1 : 0));
        dest.writeInt(mode);
        dest.writeFloat(tilt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageMeta> CREATOR = new Creator<ImageMeta>() {
        @Override
        public ImageMeta createFromParcel(Parcel in) {
            return new ImageMeta(in);
        }

        @Override
        public ImageMeta[] newArray(int size) {
            return new ImageMeta[size];
        }
    };
}
