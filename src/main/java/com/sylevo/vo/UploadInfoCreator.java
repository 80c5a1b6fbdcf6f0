/*
 * Rebuilds an UploadInfo from a Parcel by calling its setters in the same order that
 * UploadInfo.writeToParcel wrote the values.
 */
package com.sylevo.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        final UploadInfo result = new UploadInfo();
        result.setRemoteKey(source.readString());
        result.setTitle(source.readString());
        // Read after the title, because setTitle also sets the description.
        result.setDescription(source.readString());
        result.setCategoryId(source.readString());
        result.setCategoryName(source.readString());
        result.setUserId(source.readString());
        result.setRetryCount(source.readInt());
        result.setThumbUrl(source.readString());
        result.setUploadHost(source.readString());
        result.setChecksum(source.readString());
        // setFilePath derives encodedName and extension from the path, then the next two reads
        // overwrite them with the values that were written. The written path must be non-null with
        // a dot in its file name, or this call throws.
        result.setFilePath(source.readString());
        result.setEncodedName(source.readString());
        result.setExtension(source.readString());
        // The total size is read before updateUploadedSize, so progress can be computed from it
        // instead of being skipped as zero.
        result.setTotalSize(source.readLong());
        result.setUploadToken(source.readString());
        result.setServerUri(source.readString());
        result.setServerAddress(source.readString());
        result.setUploadKey(source.readString());
        // The fresh object has no listener, so the progress and status changes during restore
        // notify nobody.
        result.updateUploadedSize(source.readLong());
        result.setStartTime(source.readLong());
        result.setStatus(source.readInt());
        result.setCreateTime(source.readLong());
        result.setLastActiveTime(source.readLong());
        result.setResumeOffset(source.readLong());

        // The saved progress replaces the value computed from the byte counts.
        result.setProgress(source.readInt());
        result.setFailureCode(source.readInt());
        return result;
    }

    @Override
    public final Object[] newArray(int size) {
        // Parcelable arrays are created through this method with the given length.
        return new UploadInfo[size];
    }

}
