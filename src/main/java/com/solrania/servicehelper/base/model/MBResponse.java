/*
 * Turns a JSON response envelope into public fields, including an optional nested options object,
 * and carries them across a Parcel. The constructor and readFromParcel fill the same fields, and
 * writeToParcel must write them in the exact order readFromParcel reads them.
 */
package com.solrania.servicehelper.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MBResponse implements Parcelable{
	public String code;
	public String data;
	public int data_count;
	public String message;
	public String status;
	public ResponseOption options;

	/**
	 * A null object leaves every field at its default: null strings, 0 count, null options.
	 */
	public MBResponse(JSONObject jObj){
		if(jObj != null){
			// isNull is true for both a missing key and a JSON null, so either case maps to null
			// (or 0) rather than optString's "" default.
			code = jObj.isNull("response_code") ? null : jObj.optString("response_code");
			data = jObj.isNull("response_data") ? null : jObj.optString("response_data");
			data_count = jObj.isNull("response_data_count") ? 0 : jObj.optInt("response_data_count");
			message = jObj.isNull("response_message") ? null : jObj.optString("response_message");
			status = jObj.isNull("response_status") ? null : jObj.optString("response_status");
			// options stays null when response_option is absent, null, or not an object, since
			// optJSONObject returns null for a non-object value.
			JSONObject optionObj = jObj.isNull("response_option") ? null : jObj.optJSONObject("response_option");
			if(optionObj != null){
				options = new ResponseOption();
				int total_row_count = optionObj.isNull("total_row_count") ? 0 : optionObj.optInt("total_row_count");
				int page_count = optionObj.isNull("page_count") ? 0 : optionObj.optInt("page_count");
				int event_idx = optionObj.isNull("event_idx") ? 0 : optionObj.optInt("event_idx");
				// A flag is true only for exactly "Y"; "y", "N" or any other text gives false.
				boolean isUsingOption = optionObj.isNull("option_use_yn") ? false : "Y".equals(optionObj.optString("option_use_yn"));
				boolean isUsingPaging = optionObj.isNull("paging_use_yn") ? false : "Y".equals(optionObj.optString("paging_use_yn"));
				options.total_row_count = total_row_count;
				options.page_count = page_count;
				options.event_idx = event_idx;
				options.isUsingOption = isUsingOption;
				options.isUsingPaging = isUsingPaging;
			}
		}
	}

	public MBResponse(Parcel in){
		readFromParcel(in);
	}

	public static final Parcelable.Creator<MBResponse> CREATOR = new Parcelable.Creator<MBResponse>(){
		@Override
		public MBResponse createFromParcel(Parcel in){
			return new MBResponse(in);
		}

		@Override
		public MBResponse[] newArray(int size){
			return new MBResponse[size];
		}
	};

	/**
	 * After unparceling, options is always non-null. A response built with null options comes back
	 * with zeros and false in a fresh ResponseOption.
	 */
	private void readFromParcel(Parcel in){
		code = in.readString();
		data = in.readString();
		data_count = in.readInt();
		message = in.readString();
		status = in.readString();
		options = new ResponseOption();
		options.total_row_count = in.readInt();
		options.page_count = in.readInt();
		options.event_idx = in.readInt();
		// Booleans travel as ints, written as 1 or 0; any non-zero value reads back as true.
		options.isUsingOption = in.readInt() != 0;
		options.isUsingPaging = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeString(code);
		dest.writeString(data);
		dest.writeInt(data_count);
		dest.writeString(message);
		dest.writeString(status);
		// Missing options travel as the defaults readFromParcel would give.
		ResponseOption options = this.options != null ? this.options : new ResponseOption();
		dest.writeInt(options.total_row_count);
		dest.writeInt(options.page_count);
		dest.writeInt(options.event_idx);
		dest.writeInt(options.isUsingOption ? 1 : 0);
		dest.writeInt(options.isUsingPaging ? 1 : 0);
	}

	@Override
	public int describeContents(){
		return 0;
	}

	/**
	 * Paging and option settings; unset fields default to 0 and false.
	 */
	public static class ResponseOption{
		public int total_row_count;
		public int page_count;
		public int event_idx;
		public boolean isUsingOption;
		public boolean isUsingPaging;
	}
}
