/*
 * Holds the state of one file upload: identity, file naming, server details, byte counts, progress
 * and a numeric status code. Status and progress change through setters that call the attached
 * UploadListener only when the value really changes. updateUploadedSize turns a byte count into a
 * percentage and passes it through setProgress. The object can be shallow-copied and sent through
 * a Parcel, and UploadInfoCreator rebuilds it by reading fields in the order writeToParcel writes
 * them. The listener, the prepared, finished and hidden flags, lastProgressTime, totalBlocks and
 * firstOfDay are not written, so a restored copy gets their defaults.
 */
package com.sylevo.vo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.sylevo.android.upload.MediaUtils;
import com.sylevo.android.upload.UploadListener;

import java.net.URLEncoder;

/**
 * 上传文件.
 * 
 */
public class UploadInfo implements Parcelable, Cloneable {

    private String remoteKey;
    private long uploadedSize = 0;

    private boolean prepared = false;

    // 状态.
    private int status = -1;
    // 创建时间.
    private long createTime = 0;
    private long lastActiveTime = 0;
    // 续传.
    private long resumeOffset = 0;
    // 上传进度.
    private int progress = 0;
    private long lastProgressTime = 0;
    // 上传文件总大小.
    private long totalSize;

    private long startTime;

    public boolean firstOfDay = false;

    /**
     * Called from setStatus and setProgress; while null, state changes notify nobody.
     */
    private UploadListener listener;

    private String serverUri;
    private String description;
    private String categoryId;

    private int failureCode;

    private String encodedName;

    private String serverAddress = null;

    private String title;

    private String categoryName;

    private String userId;

    private String extension;

    private String thumbUrl;

    private String uploadHost;
    
    private boolean finished;
    
    private boolean hidden = false;

    private String checksum;

    private String filePath;

    private long totalBlocks;

    private String uploadToken;

    private String uploadKey;

    private int retryCount;

    /**
     * Parcel readers use this creator to rebuild instances; it must read fields in writeToParcel's
     * order.
     */
    public static final Parcelable.Creator CREATOR = new UploadInfoCreator();

    public final long getUploadedSize() {
		return uploadedSize;
	}


    public final String getUserId() {
        return this.userId;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final boolean isPrepared() {
        return this.prepared;
    }

    public final boolean isHidden() {
		return hidden;
	}
    
    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Accepts the same codes as isPending plus 8, the pause code.
     */
    public final boolean isRecoverable() {
        if (status == 0 || status == 3
                || status == 2 || status == -1 || status == 8) {
            return true;
        }
        return false;
    }

    /**
     * Before FROYO, only the file name after the last slash of localPath goes to MediaUtils. From
     * FROYO on, ThumbnailUtils builds a micro-size video thumbnail from the stored filePath field.
     * Either way the result may be null.
     */
    public final Bitmap createThumbnail(Activity activity, String localPath) {
        Bitmap thumbnail = null;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
        	thumbnail  = MediaUtils.getVideoThumbnail(activity, localPath.substring(localPath.lastIndexOf("/")+1));
        }else{
        	thumbnail  = ThumbnailUtils.createVideoThumbnail(filePath,MediaStore.Video.Thumbnails.MICRO_KIND);
        }
        return thumbnail;
    }

    public final void setFailureCode(int code) {
        this.failureCode = code;
    }

    public final void setCreateTime(long cTime) {
        this.createTime = cTime;
    }

    public final void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public final void setPrepared(boolean p) {
        this.prepared = p;
    }

    /**
     * True for codes 0, 3, 2 and -1; unlike isRecoverable, 8 is excluded.
     */
    public final boolean isPending() {
        return status == 0 || status == 3
                || status == 2 || status == -1;
    }

    /**
     * Object.clone copies field by field, so the copy shares the listener and every referenced
     * object with this one. The class implements Cloneable, so the catch is not reached in
     * practice; if it were, null would be returned.
     */
    public final UploadInfo copy() {

        UploadInfo info = null;
        try {
            info = (UploadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return info;
    }

    public final void setRetryCount(int retryC) {
        this.retryCount = retryC;
    }

    public final void setResumeOffset(long remainedSize) {
        this.resumeOffset = remainedSize;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
    
    public final String getCategoryId() {
        return this.categoryId;
    }

    public final void setProgress(int progres) {
        // onProgress fires only when the value changes and status is 0; setting the same value
        // again, or any value while in another status, notifies nobody.
        if (this.progress != progres) {

            this.progress = progres;

            if (status == 0) {
                if (listener != null) {
                    listener.onProgress();
                }
            }
        } else {
            this.progress = progres;
        }
    }

    public final void setLastProgressTime(long time) {
        this.lastProgressTime = time;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final String getCategoryName() {
        return categoryName;
    }

    public final void setStatus(final int statu) {
        // Listeners fire only when the value changes: 0 start, 8 pause, 1 or 9 success, 4
        // cancel, 2 exception. Other codes, such as 3 or -1, notify nothing.
        if (this.status == statu) {
            this.status = statu;
        } else {
            this.status = statu;

            // The field is updated before the listener runs, so a listener that calls getStatus
            // sees the new code.
            switch (statu) {
            case 0:
                if (listener != null) {
                    listener.onStart();
                }
                break;
            case 8:
                if (listener != null) {
                    listener.onPause();
                }
                break;

            case 9:
            case 1:
                if (listener != null) {
                    listener.onSuccess();
                }
                break;
            case 4:
                if (listener != null) {
                    listener.onCancel();
                }
                break;

            case 2:

                if (listener != null) {
                    listener.onException();
                }
                break;
            }

        }
    }

    public final void setStartTime(long startTime2) {
        this.startTime = startTime2;
    }

    public final void setUploadToken(String token) {
        this.uploadToken = token;
    }

    /**
     * Delegates to copy, so clone gives the same shallow copy.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final void setTotalSize(long total) {
        this.totalSize = total;
    }

    public final void setEncodedName(String encodedName2) {
        this.encodedName = encodedName2;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setLastActiveTime(long lastActive) {
        this.lastActiveTime = lastActive;
    }

    public final void setFilePath(String filePath2) {
        // The name is the text after the last slash, and encodedName is the part before its first
        // dot, URL-encoded with the platform default charset. The extension is the part after the
        // last dot: "/x/clip.v1.mp4" gives "clip" and "mp4". A path with no dot in its name makes
        // indexOf return -1 and substring throw, and a null path throws at once.
        String name = filePath2.substring(filePath2.lastIndexOf("/") + 1);
        this.encodedName = URLEncoder.encode(name.substring(0, name.indexOf(".")));
        this.extension = name.substring(name.lastIndexOf(".") + 1);
        this.filePath = filePath2;
    }

    public final int getFailureCode() {
        return this.failureCode;
    }

    public final void updateUploadedSize(long parseLong) {
        // The byte count is stored before progress is derived, so a listener called from
        // setProgress can read the new size.
        this.uploadedSize = parseLong;
        // With a total of 0 no progress is computed, which avoids a division by zero; the byte
        // count is still stored.
        if (this.totalSize != 0) {
            // Integer division truncates: 250 of 1000 bytes gives 25, and 999 of 1000 gives 99,
            // not 100.
            final int newProgress = (int) (uploadedSize * 100 / this.totalSize);
            setProgress(newProgress);
        }
    }

    public final void setExtension(String extension2) {
        this.extension = extension2;
    }

    public final String getUploadToken() {
        return this.uploadToken;
    }

    public final void setChecksum(String checksum2) {
        this.checksum = checksum2;
    };

    public final String getEncodedName() {
        return this.encodedName;
    }

    public final void setUploadHost(String uploadHost2) {
        this.uploadHost = uploadHost2;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setUploadKey(String uploadKey2) {
        this.uploadKey = uploadKey2;
    }

    public final String getExtension() {
        return this.extension;
    }

    public final void setServerUri(String serverUri) {
        this.serverUri = serverUri;
    }

    public final long getResumeOffset() {
        return this.resumeOffset;
    }

    public final void setServerAddress(String address) {
        this.serverAddress = address;
    }

    public final long getLastProgressTime() {
        return this.lastProgressTime;
    }

    public final void setRemoteKey(String remoteKey2) {
        this.remoteKey = remoteKey2;
    }

    public final String getChecksum() {
        return this.checksum;
    }

    public final void setTitle(String title) {
        // This also overwrites description, so set the description after calling it.
        this.description = title;
        this.title = title;
    }

    public final String getUploadHost() {
        return uploadHost;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getUploadKey() {
        return this.uploadKey;
    }

    public final void setThumbUrl(String thumbUrl2) {
        this.thumbUrl = thumbUrl2;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final int getProgress() {
        return progress;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    public final long getLastActiveTime() {
        return this.lastActiveTime;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getServerUri() {
        return this.serverUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int iParcel) {
        // Write order is a contract with UploadInfoCreator.createFromParcel; adding, removing or
        // reordering a value here must be mirrored there, or every later value is read into the
        // wrong field.
        dest.writeString(this.remoteKey);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.userId);
        dest.writeInt(this.retryCount);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.uploadHost);
        dest.writeString(this.checksum);
        dest.writeString(this.filePath);
        dest.writeString(this.encodedName);
        dest.writeString(this.extension);
        dest.writeLong(this.totalSize);
        dest.writeString(this.uploadToken);

        dest.writeString(this.serverUri);
        dest.writeString(this.serverAddress);
        dest.writeString(this.uploadKey);
        dest.writeLong(this.uploadedSize);
        dest.writeLong(this.startTime);
        dest.writeInt(this.status);
        dest.writeLong(this.createTime);
        dest.writeLong(this.lastActiveTime);
        dest.writeLong(this.resumeOffset);

        dest.writeInt(this.progress);
        dest.writeInt(this.failureCode);
    }

    public final String getServerAddress() {
        return this.serverAddress;
    }

    public final String getRemoteKey() {
        return remoteKey;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
}
