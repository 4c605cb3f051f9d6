// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation (not served): one location fix
// as LocationClient reports it (Parcelable, so it can travel in an Intent). The setting that gives the
// fix names no city, so getCity() is read off the address: the part ending in the first "市",
// after any province ("省") or autonomous region ("区") before it; the whole address if it has no "市".
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {

	private final double latitude;
	private final double longitude;
	private final String cityCode;
	private final String addrStr;

	/**
	 * Immutable and built by this constructor; the SDK's BDLocation has setters instead.
	 */
	public BDLocation(double latitude, double longitude, String cityCode, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.cityCode = cityCode;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		int end = addrStr.indexOf('市');
		if (end < 0)
			return addrStr;
		String head = addrStr.substring(0, end);
		// For 江苏省南京市玄武区 the head is 江苏省南京, so start falls after 省 and the result is 南京市.
		int start = Math.max(head.lastIndexOf('省'), head.lastIndexOf('区')) + 1;
		return addrStr.substring(start, end + 1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(cityCode);
		dest.writeString(addrStr);
	}

	public static final Parcelable.Creator<BDLocation> CREATOR = new Parcelable.Creator<BDLocation>() {
		@Override
		public BDLocation createFromParcel(Parcel in) {
			return new BDLocation(in.readDouble(), in.readDouble(), in.readString(), in.readString());
		}

		@Override
		public BDLocation[] newArray(int size) {
			return new BDLocation[size];
		}
	};
}
