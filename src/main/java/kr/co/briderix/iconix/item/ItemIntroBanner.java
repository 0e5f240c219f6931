/*
 * Holds one intro banner record (id, image, button, landing type, landing value) so it can pass
 * between Android components as a Parcelable. Fields are written and read in one fixed order, so
 * writeToParcel and readFromParcel must always change together.
 */
package kr.co.briderix.iconix.item;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemIntroBanner implements Parcelable {
	public String				id				= "";
	public String				image			= "";
	public String				button			= "";
	public int					landing_type	= 0;
	public String				landing_value	= "";

	public ItemIntroBanner() {
		this.id = "";
		this.image = "";
		this.button = "";
		this.landing_type = 0;
		this.landing_value = "";
	}

	public ItemIntroBanner(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * The four-argument form leaves landing_value as an empty string.
	 */
	public ItemIntroBanner(String id, String image, String button, int landing_type) {
		init(id, image, button, landing_type, "");
	}

	public ItemIntroBanner(String id, String image, String button, int landing_type, String landing_value) {
		init(id, image, button, landing_type, landing_value);
	}

	/**
	 * Assigns the arguments as given, with no null check, so a null argument replaces the empty
	 * default.
	 */
	public void init(String id, String image, String button, int landing_type, String landing_value) {
		this.id = id;
		this.image = image;
		this.button = button;
		this.landing_type = landing_type;
		this.landing_value = landing_value;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(image);
		dest.writeString(button);
		dest.writeInt(landing_type);
		dest.writeString(landing_value);
	}

	/**
	 * Reads in exactly the order writeToParcel writes: three strings, an int, then a string. Any
	 * mismatch shifts every later field, and a null string that was written comes back as null.
	 */
	public void readFromParcel(Parcel in) {
		id = in.readString();
		image = in.readString();
		button = in.readString();
		landing_type = in.readInt();
		landing_value = in.readString();
	}

	public static final Parcelable.Creator<ItemIntroBanner>	CREATOR	= new Parcelable.Creator<ItemIntroBanner>() {
																			public ItemIntroBanner createFromParcel(Parcel in) {
																				return new ItemIntroBanner(in);
																			}

																			public ItemIntroBanner[] newArray(int size) {
																				return new ItemIntroBanner[size];
																			}
																		};

	@Override
	public String toString() {
		return "ItemIntroBanner{id='" + id + "', image='" + image + "', button='" + button + "', landing_type="
				+ landing_type + ", landing_value='" + landing_value + "'}";
	}
}
