/*
 * Makes each pojo Parcelable by writing it as one Gson JSON string and reading it back, so a
 * Material carries its nested units, sections and entries without per-field code. Each subclass
 * exposes a JsonCreator of its own class as CREATOR.
 */
package fi.welvalin.sanastot.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * Parcels a pojo as its JSON, the form that Gson reads from the server and the device's store.
 */
abstract class JsonParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    static class JsonCreator<T> implements Parcelable.Creator<T> {
        private final Class<T> mType;

        JsonCreator(Class<T> type) {
            mType = type;
        }

        @Override
        public T createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), mType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public T[] newArray(int size) {
            // Reflection builds an array of the real element type, which a generic T[] cast alone
            // can't create.
            return (T[]) Array.newInstance(mType, size);
        }
    }
}
