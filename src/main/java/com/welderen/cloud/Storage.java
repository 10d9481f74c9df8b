/*
 * Client for a remote file storage service reached by HTTP POST to endpoints under m_serverHost.
 * Each operation fills a parameter set with the token and product, adds its own fields, sends it,
 * and reads the reply's "error" value through checkSysResultCode, which also stores it as the last
 * error. ObjectDescrption names a target either by object id, as the root of an owner's area, or
 * by owner, path and name, and writes its own request fields under a postfix so one request can
 * carry both a source and a destination. storageObject runs uploads as query, then create, then
 * extra blocks for large files, resuming from the server's uploaded size. extract streams a
 * download into a local file and reports progress, cancel or completion to a DownloadListener.
 */
package com.welderen.cloud;

import android.text.TextUtils;
import android.util.Log;

import com.welderen.client.Client;
import com.welderen.client.Client.caParameterSet;
import com.welderen.client.caHttpPost;
import com.welderen.client.caHttpPost.DataObject;
import com.welderen.utils.Utils;
import com.welderen.utils.Utils.DownloadListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class Storage
{
	/**
	 * Holds one of three target forms. The single-id form has owner and area 0. The owner-and-area
	 * form has objectId 0, which marks a root. The path-and-name form has objectId -1.
	 */
	public static class ObjectDescrption
	{
		private int objectId = -1;
		private int ownner = -1;
		private int path = -1;
		private int area = 0;
		private String name = null;

		public ObjectDescrption(int objectId)
		{
			// An id of 0 marks a root, which needs an owner and area; the object is still built,
			// with both left at 0.
			if (objectId == 0)
			{
				Log.e("ObjectDescrption", "ObjectDescrption construction error:need area");
			}
			this.config(objectId);
		}

		public ObjectDescrption(int ownner, int area)
		{
			this.config(ownner, area);
		}

		public ObjectDescrption(int area, int ownner, int path, String name)
		{
			this.config(area, ownner, path, name);
		}

		/**
		 * Addresses by id alone, so isRoot is true only when the id passed is 0, and
		 * generateParameter then sends area 0 and owner 0.
		 */
		public void config(int objectId)
		{
			this.objectId = objectId;
			this.area = 0;
			this.ownner = 0;
			this.path = -1;
			this.name = null;
		}

		/**
		 * Sets objectId to 0, so both hasId and isRoot hold and the area and owner are sent
		 * instead of a path and name.
		 */
		public void config(int ownner, int area)
		{
			this.objectId = 0;
			this.area = area;
			this.ownner = ownner;
			this.path = -1;
			this.name = null;
		}

		/**
		 * Sets objectId to -1, so hasId is false and generateParameter sends owner, path, encoded
		 * name and area.
		 */
		public void config(int area, int ownner, int path, String name)
		{
			this.area = area;
			this.objectId = -1;
			this.ownner = ownner;
			this.path = path;
			this.name = name;
		}

		public int getAreaProperty()
		{
			return area;
		}

		public int getOwnner()
		{
			return this.ownner;
		}

		public int getObjectId()
		{
			return this.objectId;
		}

		public int getPath()
		{
			return this.path;
		}

		public String getName()
		{
			return this.name;
		}

		public boolean hasId()
		{
			return this.objectId != -1;
		}

		/**
		 * True only for the path form built with a null name; every operation below rejects such a
		 * target with 6 or null before sending.
		 */
		public boolean isEmpty()
		{
			return this.objectId == -1 && this.name == null;
		}

		public boolean isRoot()
		{
			return this.objectId == 0;
		}

		/**
		 * Tests only the lowest bit of area: area 3 is public and area 2 is not, so a root in area
		 * 2 also sends its owner.
		 */
		public boolean isInPublicArea()
		{
			return (this.area & 0x1) == 1;
		}

		/**
		 * The postfix keeps fields apart when two descriptions share one set. For example, owner 7
		 * and area 2 with "_src" give objectid_src=0, property_src=2 and ownner_src=7.
		 */
		public void generateParameter(String postfix, caParameterSet ps)
		{
			if (this.hasId())
			{
				ps.put("objectid" + postfix, "" + this.getObjectId());
				if (this.isRoot())
				{
					ps.put("property" + postfix, "" + this.getAreaProperty());
					if (!this.isInPublicArea())
					{
						ps.put("ownner" + postfix, "" + this.getOwnner());
					}
				}
			}
			else
			{
				ps.put("ownner" + postfix, "" + this.getOwnner());
				ps.put("path" + postfix, "" + this.getPath());
				ps.put("filename" + postfix, "" + Client.EncodeString(this.getName()));
				ps.put("property" + postfix, "" + this.getAreaProperty());
			}
		}
	}

	/**
	 * Error of the latest operation. It is -1 while a request has no reply, the reply's "error"
	 * value after one, and 6 when an argument is rejected before sending.
	 */
	private int lastError = 0;
	private String m_serverHost = "https://storage.example/dcstorage/";
	private long m_lastUpdateTime = 0;
	/**
	 * Passed to Client.Execute by remove, duplicate, modify, queryObject and listChild. Uploads
	 * and download use their own value of -1.
	 */
	private int default_timeout = 15000;
	String token = "";
	String product = "";

	public Storage()
	{
	}

	public Storage(String sTargetUrl)
	{
		this.m_serverHost = sTargetUrl;
	}

	public Storage(String sTargetUrl, String token, String product)
	{
		this.m_serverHost = sTargetUrl;
		this.token = token;
		this.product = product;
	}

	public String getServer()
	{
		return this.m_serverHost;
	}

	public void setDefaultTimeout(int value)
	{
		this.default_timeout = value;
	}

	public int getDefaultTimeout()
	{
		return this.default_timeout;
	}

	private String getToken()
	{
		return this.token;
	}

	private String getProductName()
	{
		return this.product;
	}

	/**
	 * Both fields are stored even when null. The return value is false if either is null, but the
	 * previous values are already replaced.
	 */
	public boolean create(String token, String product)
	{
		this.token = token;
		this.product = product;
		return token != null && product != null;
	}

	/**
	 * Yields -1 when the reply is null or has no "error" key, otherwise that value as an int. It
	 * also stores the value as the last error.
	 */
	public int checkSysResultCode(caParameterSet ps)
	{
		int errorcode = -1;
		if (ps != null && ps.containsKey("error"))
		{
			errorcode = (int) Utils.getLongValue(ps.get("error"));
		}
		this.setLastError(errorcode);
		return errorcode;
	}

	private void setLastError(int error)
	{
		this.lastError = error;
	}

	private void resetLastError()
	{
		this.lastError = 0;
	}

	/**
	 * Forces the 0x0100 folder bit and adds 0x0040 when a new password is given. For example,
	 * property 1 with a new password is sent as 0x0141 = 321. On error 0 it returns the parsed
	 * reply; otherwise it returns null with the last error set.
	 */
	public StoragedInfo createDirectory(int parent_folder, String directory_name, int directory_property, String directory_pswd, String directory_newpswd, String directory_comment)
	{
		if (!this.checkUrl()) return null;
		this.setLastError(-1);
		StoragedInfo info = null;
		int new_property = directory_property;
		new_property = new_property | 0x0100;// folder property
		try
		{
			caHttpPost http = new caHttpPost(this.m_serverHost + "mkdir");
			http.addParam("token", this.getToken());
			http.addParam("product", this.getProductName());
			http.addParam("comment", Client.EncodeString(directory_comment));
			http.addParam("path", String.format("%d", parent_folder));
			http.addParam("name", Client.EncodeString(directory_name));
			if (directory_newpswd != null)
			{
				http.addParam("newcode", directory_newpswd);
				new_property = new_property | 0x0040;
			}
			if (directory_pswd != null)
				http.addParam("code", directory_pswd);
			http.addParam("property", String.format("%d", new_property));
			// If no data comes back, the last error stays at the -1 set above and null is
			// returned.
			byte[] data = http.Execute(-1, true);
			if (data != null)
			{
				caParameterSet ps = Client.AnalyzeResult(new String(data));
				int errorcode = this.checkSysResultCode(ps);
				this.setLastError(errorcode);
				if (errorcode == 0)
				{
					info = this.parseStorageInfo(ps, null);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Takes the whole data object for uploadname and sends it in a single create request starting
	 * at position 0.
	 */
	public StoragedInfo storageCreate(StorageableObject obj, boolean allow_overwrite, int parent_folder, String uploadname, int upload_property, String upload_pswd, String upload_newpswd, int expired, String comment, String oss, String oss_dir)
	{
		DataObject dataObject = obj.getDataObject(uploadname);
		return storageCreateEx(obj, allow_overwrite, dataObject, 0, parent_folder, upload_property, upload_pswd, upload_newpswd, expired, comment, oss, oss_dir);
	}

	/**
	 * Clears the 0x0100 folder bit, so 0x0141 becomes 0x0041, then adds 0x0040 when a new password
	 * is given. A negative expiry returns null with error 6 before anything is sent, and an expiry
	 * of 0 omits the field. The shadow fields go only when oss is non-null.
	 */
	private StoragedInfo storageCreateEx(StorageableObject obj, boolean allow_overwrite, DataObject dataObject, int position, int parent_folder, int upload_property, String upload_pswd, String upload_newpswd, int expired, String comment, String oss, String oss_dir)
	{
		if (!this.checkUrl()) return null;
		this.setLastError(-1);
		StoragedInfo info = null;
		int new_property = upload_property;
		new_property = new_property & ~0x0100;//remove property for folder
		try
		{
			caHttpPost http = new caHttpPost(this.m_serverHost + "storage");
			http.addParam("token", this.getToken());
			http.addParam("product", this.getProductName());
			if (oss != null)
			{
				http.addParam("shadow", oss);
				http.addParam("shadow_dir", oss_dir);
			}
			http.addParam("comment", Client.EncodeString(comment));
			http.addParam("path", String.format("%d", parent_folder));
			http.addParam("position", "" + position);
			if (allow_overwrite)
				http.addParam("overwrite", "1");
			http.addParam("length", String.format("%d", obj.getLength()));
			http.addParam("finger", obj.getFinger());
			if (upload_newpswd != null)
			{
				http.addParam("newcode", upload_newpswd);
				new_property = new_property | 0x0040;
			}
			if (upload_pswd != null)
				http.addParam("code", upload_pswd);
			if (expired > 0)
				http.addParam("expired", "" + expired);
			else if (expired < 0)
			{
				this.setLastError(6);
				return null;
			}
			http.addParam("property", String.format("%d", new_property));
			http.addDataObject("file", dataObject);
			byte[] data = http.Execute(-1, true);
			if (data != null)
			{
				caParameterSet ps = Client.AnalyzeResult(new String(data));
				int errorcode = this.checkSysResultCode(ps);
				this.setLastError(errorcode);
				if (errorcode == 0)
				{
					info = this.parseStorageInfo(ps, null);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * With a null index, plain keys such as "id" are read; with index "2", keys such as "id_2" are
	 * read. "oss" is always read without the postfix. Bad JSON there is ignored, leaving
	 * oss_result unset.
	 */
	private StoragedInfo parseStorageInfo(caParameterSet ps, String index)
	{
		String postfix = "";
		if (index != null)
			postfix = "_" + index;
		StoragedInfo info = new StoragedInfo();
		info.objectid = Utils.getIntValue(ps.get("id" + postfix));
		info.ownner = Utils.getIntValue(ps.get("user_id" + postfix));
		info.storage_name = ps.get("name" + postfix);
		info.storage_size = Utils.getIntValue(ps.get("size" + postfix));
		info.storage_attribute = Utils.getIntValue(ps.get("attribute" + postfix));
		info.parent_folder = Utils.getIntValue(ps.get("folder" + postfix));
		info.storage_index = Utils.getIntValue(ps.get("storage_id" + postfix));
		info.storage_date = Utils.getIntValue(ps.get("date" + postfix));
		info.last_modified_date = Utils.getIntValue(ps.get("last_modified" + postfix));
		info.storage_expired = Utils.getIntValue(ps.get("expired" + postfix));
		info.storage_comment = ps.get("comment" + postfix);
		info.storage_product = ps.get("product" + postfix);
		String osss = ps.get("oss");
		if (!TextUtils.isEmpty(osss))
		{
			try
			{
				info.oss_result = new JSONObject(osss);
			}catch (Exception e)
			{
			}
		}
		// Folders report a finished upload of size 0 whatever the reply says. For files, any
		// non-zero "completed" value counts as complete.
		if (!info.isFolder())
		{
			info.upload_completed = Utils.getIntValue(ps.get("completed" + postfix)) == 0 ? false : true;
			info.uploaded_size = Utils.getLongValue(ps.get("upload_size" + postfix));
		}
		else
		{
			info.upload_completed = true;
			info.uploaded_size = 0;
		}
		return info;
	}

	/**
	 * Sends one more block for an existing objectid at position. A block over 1 << 20 = 1048576
	 * bytes returns 6 without a request. If the request throws, ps stays empty and the result is
	 * -1. The returned code is also stored as the last error.
	 */
	public int storageBlock(StorageableObject obj, DataObject dataObject, int objectid, int position, String oss, String oss_dir)
	{
		int ibsize = dataObject.getBlockSize();
		if (ibsize > (1 << 20)) {
			return 6;
		}
		caParameterSet ps = new caParameterSet();
		try
		{
			caHttpPost http = new caHttpPost(this.m_serverHost + "storage");
			http.addParam("token", this.getToken());
			http.addParam("product", this.getProductName());
			http.addParam("objectid", String.format("%d", objectid));
			if (oss != null)
			{
				http.addParam("shadow", oss);
				http.addParam("shadow_dir", oss_dir);
			}
			http.addParam("position", String.format("%d", position));
			http.addParam("length", String.format("%d", obj.getLength()));
			http.addParam("finger", obj.getFinger());
			http.addDataObject("file", dataObject);

			byte[] data = http.Execute(-1, true);
			ps = Client.AnalyzeResult(new String(data));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return this.checkSysResultCode(ps);
	}

	/**
	 * Asks the server about the object before any data is sent. The name falls back to the
	 * object's alias, and if both are null it returns null with error 6. A negative expiry is
	 * rejected the same way.
	 */
	public StoragedInfo storageQuery(StorageableObject obj, boolean allow_overwrite, int parent_folder, String storage_name, int storage_property, String storage_pswd, String storage_newpswd, int expired, String comment)
	{
		if (!this.checkUrl()) return null;
		StoragedInfo info = null;
		String object_name = storage_name;
		int new_property = storage_property;
		if (object_name == null)
			object_name = obj.getAliasName();
		if (object_name == null)
		{
			this.setLastError(6);
			return null;
		}
		try
		{
			caHttpPost http = new caHttpPost(this.m_serverHost + "query");
			http.addParam("token", this.getToken());
			http.addParam("product", this.getProductName());
			http.addParam("query", "1");
			http.addParam("name", Client.EncodeString(object_name));
			http.addParam("comment", Client.EncodeString(comment));
			http.addParam("path", String.format("%d", parent_folder));
			http.addParam("finger", obj.getFinger());
			http.addParam("length", String.format("%d", obj.getLength()));
			if (expired > 0)
				http.addParam("expired", "" + expired);
			else if (expired < 0)
			{
				this.setLastError(6);
				return null;
			}
			if (allow_overwrite)
				http.addParam("overwrite", "1");
			if (storage_newpswd != null)
			{
				http.addParam("newcode", storage_newpswd);
				new_property = storage_property | 0x0040;
			}
			if (storage_pswd != null)
				http.addParam("code", storage_pswd);
			http.addParam("property", String.format("%d", new_property));
			byte[] data = http.Execute(-1, true);
			if (data != null)
			{
				caParameterSet ps = Client.AnalyzeResult(new String(data));
				int errorcode = this.checkSysResultCode(ps);
				this.setLastError(errorcode);
				if (errorcode == 0)
				{
					info = this.parseStorageInfo(ps, null);
				}
			}
			else
				this.setLastError(-1);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Queries first and uploads only when the query fails with 12 or reports an unfinished upload;
	 * otherwise it returns the query result as is. A large file goes as one create call followed
	 * by storageBlock calls until the data object reports its end. Other files go as a single
	 * create.
	 */
	public StoragedInfo storageObject(StorageableObject obj, boolean allow_overwrite, int parent_folder, String storage_name, int storage_property, String storage_pswd, String storage_newpswd, int expired, String comment, String oss, String oss_dir)
	{
		if (!this.checkUrl()) return null;
		this.setLastError(-1);
		StoragedInfo info = this.storageQuery(obj, allow_overwrite, parent_folder, storage_name, storage_property, storage_pswd, storage_newpswd, expired, comment);

		// With error 12 the query returned null, so the upload starts at position 0. With an
		// unfinished upload it resumes instead.
		if (this.getLastError() == 12 || (info != null && !info.isCompleted()))
		{
			DataObject dataObject = obj.getDataObject(storage_name);
			int position = 0;
			if (info != null && !info.isCompleted())
			{
				// Resumes after the bytes the server already holds. For example, an uploaded_size
				// of 4096 skips 4096 bytes of data and starts at position 4096.
				dataObject.skip(info.uploaded_size);
				position += info.uploaded_size;
			}

			if (obj.isLargeFile())
			{
				info = this.storageCreateEx(obj, allow_overwrite, dataObject, position, parent_folder, storage_property, storage_pswd, storage_newpswd, expired, comment, oss, oss_dir);
				int errorcode = this.getLastError();
				if (info != null && errorcode == 0)
				{
					while (!dataObject.Eos())
					{
						// The position grows by one block before each storageBlock call. With a
						// create at 0 and a block size of 65536, the first storageBlock call goes
						// at 65536.
						position += dataObject.getBlockSize();
						errorcode = this.storageBlock(obj, dataObject, info.objectid, position, oss, oss_dir);
						if (errorcode != 0)
						{
							// Stops at the first failed block and keeps its code as the last
							// error; the info returned is the one from the create call.
							this.setLastError(errorcode);
							break;
						}
					}
				}
				else
				{
					errorcode = this.getLastError();
				}
			}
			else
			{
				info = this.storageCreateEx(obj, allow_overwrite, dataObject, position, parent_folder, storage_property, storage_pswd, storage_newpswd, expired, comment, oss, oss_dir);
			}
		}
		return info;
	}

	/**
	 * Sends type 4 to "delete". An empty target returns 6 without changing the last error, and a
	 * reply with no "error" key returns -1.
	 */
	public int remove(ObjectDescrption src)
	{
		if (!this.checkUrl()) return -1;
		if (src.isEmpty()) return 6;
		caParameterSet ps = new caParameterSet();
		ps.put("token", this.getToken());
		ps.put("product", this.getProductName());
		src.generateParameter("", ps);
		ps.put("type", "4");
		return this.checkSysResultCode(Client.Execute(this.m_serverHost + "delete", ps, this.default_timeout));
	}

	/**
	 * Writes the source under "_src" and the destination under "_dst". src_code is the source's
	 * password, and type 5 is sent to manager.php. Only the source is checked for emptiness.
	 */
	public int duplicate(ObjectDescrption src, String src_code, ObjectDescrption dst)
	{
		if (!this.checkUrl()) return -1;
		if (src.isEmpty()) return 6;
		caParameterSet ps = new caParameterSet();
		ps.put("token", this.getToken());
		ps.put("product", this.getProductName());
		if (src_code != null)
			ps.put("code", src_code);
		src.generateParameter("_src", ps);
		dst.generateParameter("_dst", ps);
		ps.put("type", "5");
		return this.checkSysResultCode(Client.Execute(this.m_serverHost + "manager.php", ps, this.default_timeout));
	}

	/**
	 * Each flag bit adds one field: 0x1 name, 0x2 property, 0x4 code, 0x8 parent and 0x10 comment.
	 * For example, flags 0x0A send only the property and the parent. The target is written under
	 * "_src".
	 */
	public int modify(ObjectDescrption src, String target_name, int target_property, String target_pswd, int target_folder, String target_comment, int modify_flags)
	{
		if (!this.checkUrl()) return -1;
		if (src.isEmpty()) return 6;
		caParameterSet ps = new caParameterSet();
		ps.put("token", this.getToken());
		ps.put("product", this.getProductName());
		src.generateParameter("_src", ps);
		ps.put("type", "3");
		if ((modify_flags&0x0001) == 0x0001)
			ps.put("name", Client.EncodeString(target_name));
		if ((modify_flags&0x0002) == 0x0002)
			ps.put("property", "" + target_property);
		if ((modify_flags&0x0004) == 0x0004)
			ps.put("code", target_pswd);
		if ((modify_flags&0x0008) == 0x0008)
			ps.put("parent", "" + target_folder);
		if ((modify_flags&0x0010) == 0x0010)
			ps.put("comment", "" + Client.EncodeString(target_comment));
		return this.checkSysResultCode(Client.Execute(this.m_serverHost + "update", ps, this.default_timeout));
	}

	/**
	 * Sends type 1 to "getinfo" and returns parsed info only on error 0. A null reply sets -1, and
	 * a non-zero error returns null with that error stored.
	 */
	public StoragedInfo queryObject(ObjectDescrption src, String src_code)
	{
		if (!this.checkUrl()) return null;
		if (src.isEmpty()) return null;
		caParameterSet ps = new caParameterSet();
		ps.put("token", this.getToken());
		ps.put("product", this.getProductName());
		src.generateParameter("", ps);
		ps.put("type", "1");
		caParameterSet _ret = Client.Execute(this.m_serverHost + "getinfo", ps, this.default_timeout);
		if (_ret != null)
		{
			if (this.checkSysResultCode(_ret) == 0)
			{
				StoragedInfo info = this.parseStorageInfo(_ret, null);
				return info;
			}
		}
		else
		{
			this.setLastError(-1);
		}
		return null;
	}

	/**
	 * Start -1 with size 10 sends limit "10". Start 20 with size 10 sends "20,10". Any size of 0
	 * or less, or a start below -1, sends no limit.
	 */
	public StoragedInfo[] listChild(ObjectDescrption src, String src_code, int start, int size, int orderby, boolean orderup)
	{
		if (!this.checkUrl()) return null;
		if (src.isEmpty()) return null;
		caParameterSet ps = new caParameterSet();
		ps.put("token", this.getToken());
		ps.put("product", this.getProductName());
		int errorcode = -1;
		StoragedInfo[] info = null;
		if (-1 == start)
		{
			if (size > 0) ps.put("limit", String.format("%d", size));
		}
		else if (start >= 0)
		{
			if (size > 0)
				ps.put("limit", String.format("%d,%d", start, size));
		}
		src.generateParameter("", ps);
		ps.put("type", "2");
		if (-1 != orderby)
			ps.put("order", Client.CLOUD_STORAGE_KEYS[orderby] + "," + (orderup ? "up" : "down"));

		caParameterSet _ret = Client.Execute(this.m_serverHost + "list", ps, this.default_timeout);
		if (_ret != null)
		{
			errorcode = this.checkSysResultCode(_ret);
			if (errorcode == 0)
			{
				// Entries are read under the suffixes _0 to _count-1. If "count" is missing, an
				// empty array is returned on success; on failure the result is null.
				int count = 0;
				if (_ret.containsKey("count"))
					count = Utils.getIntValue(_ret.get("count"));
				info = new StoragedInfo[count];
				for (int i = 0; i < count; i++)
				{
					StoragedInfo _info = this.parseStorageInfo(_ret, "" + i);
					info[i] = _info;
				}
			}
		}
		else
		{
			errorcode = -1;
		}
		if (errorcode == 0)
		{
			return info;
		}
		return null;
	}

	/**
	 * Position 0 and length -1 are left out of the request. The target and code are added, and
	 * extract runs with timeout -1, which uses the client's default settings.
	 */
	public int download(ObjectDescrption src, String save2, String code, long position, long length, DownloadListener listener)
	{
		if (!this.checkUrl()) return -1;
		if (src.isEmpty()) return 6;
		caParameterSet ps = new caParameterSet();
		ps.put("token", this.getToken());
		ps.put("product", this.getProductName());
		if (position != 0)
			ps.put("position", "" + position);
		if (length != -1)
			ps.put("length", "" + length);
		src.generateParameter("", ps);
		ps.put("code", "" + code);
		return extract(this.m_serverHost + "get", save2, position, ps, listener, -1);
	}

	/**
	 * Posts ps as a UTF-8 form and streams the body when the status is 200. listener.begin can
	 * refuse, in which case no request is made. The result is 0 when complete, 5 on status 401, 6
	 * when the local file is shorter than position, and otherwise the error code set on the way,
	 * -1 by default.
	 */
	protected static int extract(String url, String save2, long position, caParameterSet ps, DownloadListener listener, int timeout)
	{
		HttpPost post = new HttpPost(url);
		List<BasicNameValuePair> params = new ArrayList<>();
		if (ps != null)
		{
			for (Map.Entry entry : ps.entrySet())
			{
				params.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
			}
		}
		FileOutputStream fos = null;
		InputStream content = null;
		HttpClient client = null;
		File file = null;
		if (save2 != null)
			file = new File(save2);
		Utils.downloadContext context = new Utils.downloadContext(url, position, null);
		boolean start = listener != null ? listener.begin(context) : true;
		int errorcode = -1;
		boolean cancelled = false;
		boolean completed = false;
		int status = 0;
		if (start)
		{
			try
			{
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response;
				if (timeout == -1)
				{
					client = Client.new_DefaultHttpClient();
				}
				else
				{
					BasicHttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
					HttpConnectionParams.setSoTimeout(httpParams, timeout);
					client = Client.new_DefaultHttpClient(httpParams);
				}
				response = client.execute(post);
				status = response.getStatusLine().getStatusCode();
				if (status == 200)
				{
					HttpEntity entity = response.getEntity();
					content = entity.getContent();
					if (content == null)
					{
						cancelled = true;
					}
					else
					{
						context.totalSize = entity.getContentLength();
						int override = 0;
						long length = 0;
						// let the listener decide what to do with an existing local file
						if (file != null && file.exists() && listener != null)
						{
							// The listener picks a mode for an existing file. Mode 2 resumes from
							// the file's length, mode 3 cancels, and 0 rewrites the file, while
							// any other non-zero value appends.
							override = listener.override(context, file.length());
							if (override == 2)
							{
								length = file.length();
								context.curProgress = length;
							}
						}
						// With resume mode, a 50-byte local file and position 100, the download is
						// cancelled with error 6 because the file cannot continue from there.
						if (override == 3 || length < position)
						{
							if (length < position)
								errorcode = 6;
							cancelled = true;
						}
						else
						{
							if (file != null)
								fos = new FileOutputStream(file, override != 0);
							// A total size of -1 means the length is unknown, so the file is never
							// treated as already complete in that case.
							if (length >= context.getTotalSize() && context.getTotalSize() != -1)
							{
								// local file already holds the whole content
								completed = true;
							}
							else
							{
								byte[] buffer = new byte[4096];
								// The reply starts at position while the file already holds length
								// bytes. With position 100 and a 300-byte file, 200 bytes are
								// skipped before appending.
								if (override == 2 && length > 0)
									content.skip(length - position);
								while (true)
								{
									int read = content.read(buffer);
									if (read == -1)
										break;
									if (read > 0)
									{
										if (listener != null)
										{
											long downloadSize = context.getDownloadSize();
											long totalSize = context.getTotalSize();
											// A false return cancels the download before this
											// chunk is written or counted.
											if (!listener.progressCallback(context, buffer, 0, read, downloadSize, totalSize))
											{
												cancelled = true;
												break;
											}
										}
										if (fos != null)
											fos.write(buffer, 0, read);
										context.curProgress += read;
									}
								}
								completed = context.completed();
							}
							if (fos != null)
							{
								fos.close();
								fos = null;
							}
						}
						// Closing here and clearing the references lets the finally block skip
						// streams that are already closed.
						content.close();
						content = null;
					}
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				// local file could not be opened
				errorcode = -822083583;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Closes the response stream and the file only when an exception left them open.
				if (content != null)
				{
					try
					{
						content.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				if (fos != null)
				{
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				// Shutting down the connection manager releases the connection whether or not the
				// body was read.
				if (client != null)
					client.getConnectionManager().shutdown();
			}
		}
		// Exactly one of the two listener calls is made. Even a refused begin reaches done, with
		// completed false and status 0.
		if (listener != null)
		{
			if (cancelled)
				listener.cancelled(context, context.getDownloadSize(), context.getTotalSize());
			else
				listener.done(context, completed, null, status);
		}
		// The specific codes set earlier, 6 or the file-open failure code, take priority over
		// completion and 401.
		if (errorcode == -1)
		{
			if (completed)
				return 0;
			if (status == 401)
				return 5;
		}
		return errorcode;
	}

	public int getLastError()
	{
		return this.lastError;
	}

	/**
	 * Always returns true, so every guard that calls it lets the request go ahead.
	 */
	public boolean checkUrl()
	{
		return true;
	}
}
