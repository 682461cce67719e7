/*
 * File attachment fragment carrying name, extension, content type, hash, size, sharing and upload
 * state, a local Uri and an error code. Gson fills it from JSON, taking isShared from the
 * shareWithTeam key. Parcelable lets it pass between Android components: writeToParcel lays the
 * fields out in a fixed order, and Creator.createFromParcel reads them back in that order into a
 * new instance. getLabel and toString both return the file name, or an empty string when none is
 * set.
 */
package com.freshchat.agent.android.model.message.fragment;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.Labeled;

import com.google.gson.annotations.SerializedName;

/**
 * FileFragment for sending and receiving files as fragments in messages
 */
public final class FileFragment extends MessageFragment implements Labeled, Parcelable {

  /**
   * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<FileFragment> CREATOR = new FileFragment.Creator();

  private String    fileName;
  private String    fileExtension;
  private String    fileContentType;
  private boolean   isLocalFile;
  private String fileHash;
  private long      fileSize;
  @SerializedName("shareWithTeam")
  private boolean   isShared;
  private boolean isUploadFailed;
  /**
   * Set through setUri and carried across parcels with writeParcelable.
   */
  private Uri uri;
  /**
   * Not written to the Parcel, so a fragment rebuilt by Creator has a null error code.
   */
  private ErrorMessageCode errorMessageCode;

  public FileFragment() {
    super(FragmentType.FILE.asInt());
  }

  public final void setUri(Uri uri) {
    this.uri = uri;
  }

  @Override
  public String getLabel() {
    String fileName = this.fileName;
    return fileName == null ? "" : fileName;
  }

  /**
   * No file descriptors are written, so no CONTENTS_FILE_DESCRIPTOR flag is reported.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  public final ErrorMessageCode getErrorMessageCode() {
    return this.errorMessageCode;
  }

  public final String getFileExtension() {
    return this.fileExtension;
  }

  public final String getFileHash() {
    return this.fileHash;
  }

  /**
   * Returns the raw fileName, which may be null, unlike getLabel, which substitutes an empty
   * string.
   */
  public final String getFileName2() {
    return this.fileName;
  }

  public final long getFileSize() {
    return this.fileSize;
  }

  public final boolean isLocalFile() {
    return this.isLocalFile;
  }

  public final boolean isShared() {
    return this.isShared;
  }

  public final boolean isUploadFailed() {
    return this.isUploadFailed;
  }

  public final void setErrorMessageCode(ErrorMessageCode errorMessageCode) {
    this.errorMessageCode = errorMessageCode;
  }

  public final void setFileExtension(String fileExtension) {
    this.fileExtension = fileExtension;
  }

  @Override
  public String toString() {
    String fileName = this.fileName;
    return fileName == null ? "" : fileName;
  }

  public final void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public final void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public final void setLocalFile(boolean isLocalFile) {
    this.isLocalFile = isLocalFile;
  }

  public final void setUploadFailed(boolean isUploadFailed) {
    this.isUploadFailed = isUploadFailed;
  }

  public static final class Creator implements Parcelable.Creator<FileFragment> {
    @Override
    public final FileFragment createFromParcel(Parcel parcel) {
      // Throws at once when the parcel is null, before anything is read.
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      // Must stay in step with writeToParcel: values are read here in the same order they are
      // written there.
      parcel.readInt();
      FileFragment fragment = new FileFragment();
      fragment.fileName = parcel.readString();
      fragment.fileExtension = parcel.readString();
      fragment.fileContentType = parcel.readString();
      // Booleans travel as ints, 1 for true and 0 for false, so any non-zero value reads back as
      // true.
      fragment.isLocalFile = parcel.readInt() != 0;
      fragment.fileHash = parcel.readString();
      fragment.fileSize = parcel.readLong();
      fragment.isShared = parcel.readInt() != 0;
      fragment.isUploadFailed = parcel.readInt() != 0;
      // Uri's class loader is needed to unmarshal the Uri; a uri written as null reads back as
      // null.
      fragment.uri = parcel.readParcelable(Uri.class.getClassLoader());
      return fragment;
    }

    @Override
    public final FileFragment[] newArray(int size) {
      return new FileFragment[size];
    }
  }

  /**
   * Writes a leading 1 that createFromParcel reads and discards. Any added field must be written
   * and read at the same position in both methods. Base-class content, contentType, the session
   * flag and errorMessageCode are not written.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    Intrinsics.checkNotNullParameter(out, "out");
    out.writeInt(1);
    out.writeString(fileName);
    out.writeString(fileExtension);
    out.writeString(fileContentType);
    out.writeInt(isLocalFile ? 1 : 0);
    out.writeString(fileHash);
    out.writeLong(fileSize);
    out.writeInt(isShared ? 1 : 0);
    out.writeInt(isUploadFailed ? 1 : 0);
    // Flags are passed through so the Uri is written under the same write context.
    out.writeParcelable(uri, flags);
  }
}
