/*
 * Plain record of one stored item's metadata, with helpers that read a few fields. Bit 0x100 of
 * storage_attribute marks a folder and objectid 0 marks the root. oss_result, a JSON object,
 * reports success and supplies the "url" string.
 */
package com.welderen.cloud;

import org.json.JSONObject;

public class StoragedInfo {
	public int objectid = 0;
	public int ownner = 0;
	public String storage_name = null;
	public long storage_size = 0;
	public int storage_attribute = 0;
	public int parent_folder = 0;
	public int storage_index = 0;
	public long storage_date = 0;
	public long last_modified_date = 0;
	public int storage_expired = 0;
	public boolean upload_completed = false;
	public long uploaded_size = 0;
	public Object tag = null;
	public String storage_comment = null;
	public String storage_product = null;

	public boolean isOSSSuccess() {
		if (oss_result != null) {
			// optInt yields 0 for a missing key, so a result without "error" counts as success.
			int err = oss_result.optInt("error");
			if (err == 0) {
				return true;
			}
		}
		return false;
	}

	public String getURLInOSS() {
		if (oss_result != null) {
			return oss_result.optString("url");
		}
		return null;
	}

	public boolean isFolder() {
		if ((storage_attribute & (0x100)) == 0x100) {
			return true;
		}
		return false;
	}

	public JSONObject oss_result = null;
	
	
	public CharSequence getName() {
		return storage_name;
	}

	public long getSize() {
		return storage_size;
	}

	public boolean isRoot() {
		if (objectid == 0) {
			return true;
		}
		return false;
	}

	public boolean isCompleted() {
		return upload_completed;
	}
}
