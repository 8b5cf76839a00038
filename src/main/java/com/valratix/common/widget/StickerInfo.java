package com.valratix.common.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * Parcelable sticker 정보
 * 
 *
 */

public class StickerInfo implements Parcelable {
	
	/** Index of the sticker **/
	public int index;
	
	/** Name of the sticker */
	public String name;
	
	/** Identifier for the sticker */
	private long stickerId;
	
	/** Identifier for the sticker package */
	private long packageId;
	
	private long timestamp;
	
	private int rank;
	
	private int order;
	
	private int type;
	
	private int state;
	
	public static final Parcelable.Creator<StickerInfo> CREATOR = new Parcelable.Creator<StickerInfo>() {

		@Override
		public StickerInfo createFromParcel(Parcel in) {
			return new StickerInfo(in);
		}

		@Override
		public StickerInfo[] newArray(int size) {
			return new StickerInfo[size];
		}
		
	};
	
	public StickerInfo() {
	}
	
	// StickerInfo의 index & name을 파라미터로 하는 생성자
	public StickerInfo(int index, String name) {
		this.index = index;
		this.name = name;
	}
	
	// Parcel을 파라미터로 하는 생성자
	public StickerInfo(Parcel in) {
		// The read order must match writeToParcel exactly: three longs, then four ints. index and
		// name are not parcelled, so they come back as 0 and null.
		stickerId = in.readLong();
		packageId = in.readLong();
		timestamp = in.readLong();
		rank = in.readInt();
		order = in.readInt();
		type = in.readInt();
		state = in.readInt();
	}
	
	@Override
	public int describeContents() {
		// 0 means no file descriptors are written into the parcel.
		return 0;
	}

	// StickerInfo의 정보를 StringBuilder에 추가한담에 그것을 반환한다. String stickerId & packageId를 포함한다.
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("StickerInfo stickerId=" + stickerId);
		sb.append("packageId = " + packageId);
		return sb.toString();
	}

	// StickerInfo를 기본 데이터들을 Parcel에 넣는다.
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Keep this order the same as the Parcel constructor. Any change must be made in both
		// places.
		out.writeLong(stickerId);
		out.writeLong(packageId);
		out.writeLong(timestamp);
		out.writeInt(rank);
		out.writeInt(order);
		out.writeInt(type);
		out.writeInt(state);
	}

}
