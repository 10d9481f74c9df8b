/*
 * Holds one upload source (a file path, a copied byte range or a stream) and derives a
 * fingerprint, a byte length and a sending block size from it. Every config method except the one
 * taking a block size calls prepare. prepare reads the whole source once to compute the MD5 and
 * the length. getDataObject then wraps the source in a caHttpPost.DataObject, preferring the path,
 * then the bytes, then the stream.
 */
package com.welderen.cloud;

import com.welderen.client.caHttpPost;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class StorageableObject {
	private String szFileName = null;
	private byte[] content = null;

	private InputStream inputstream = null;
	private String szFinger = null;
	private int length = 0;// bytes
	private static final int DEFAULT_BLOCK_SIZE = 0;// bytes
	private int block_length = DEFAULT_BLOCK_SIZE;

	public boolean isEmpty() {
		return szFileName == null && content == null && inputstream == null;
	}

	public boolean config( String szFilePath) {
		szFileName = szFilePath;
		return prepare();
	}

	/**
	 * This does not read the stream, so no fingerprint or length is computed and the given block
	 * size stays as passed.
	 */
	public boolean config(InputStream input_stream, int block_size) {
		inputstream = input_stream;
		block_length = block_size;
		return true;
	}

	/**
	 * Copies the range so later changes to the caller's array do not change the upload; a range
	 * past the array's end throws.
	 */
	public boolean config(byte[] data, int letfOffset, int bytes) {
		content = new byte[bytes];
		System.arraycopy(data, letfOffset, content, 0, bytes);
		return prepare();
	}


	public boolean config(InputStream input_stream) {
		inputstream = input_stream;
		return prepare();
	}

	public long getLength() {
		return length;
	}

	public String getAliasName() {
		if (szFileName != null) {
			File file = new File(szFileName);
			return file.getName();
		}
		return null;
	}

	public caHttpPost.DataObject getDataObject(String szName) {
		if (szFileName != null) {
			return new caHttpPost.DataObject(szFileName, szName, block_length);
		} else if (content != null) {
			return new caHttpPost.DataObject(szName, content, block_length);
		} else if (inputstream != null) {
			return new caHttpPost.DataObject(szName, inputstream, block_length);
		}
		return null;
	}

	/**
	 * This is the same 1 MiB threshold at which prepare switches to sending in blocks.
	 */
	public boolean isLargeFile() {
		if (length > 1024 * 1024) {
			return true;
		}
		return false;
	}

	private boolean prepare() {
		if (isEmpty()) {
			return false;
		}
		InputStream finger_input = null;
		String szTag = null;
		boolean bClose = false;
		boolean result = false;

		if (szFileName != null) {
			File file = new File(szFileName);
			try {
				finger_input = new FileInputStream(file);
				bClose = true;
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (inputstream != null) {
			try {
				ByteArrayOutputStream copy = new ByteArrayOutputStream();
				byte[] chunk = new byte[1024];
				int nCopied;
				while ((nCopied = inputstream.read(chunk)) != -1) {
					copy.write(chunk, 0, nCopied);
				}
				inputstream.close();
				byte[] data = copy.toByteArray();
				inputstream = new ByteArrayInputStream(data);
				finger_input = new ByteArrayInputStream(data);
				bClose = true;
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (content != null) {
			finger_input = new ByteArrayInputStream(content);
			bClose = true;
			result = true;
		} else {
			return false;
		}

		// fingerprint: MD5 of the content followed by its length in hex
		if (finger_input != null) {
			finger_input = new BufferedInputStream(finger_input);
			final int BUFFER_SIZE = 1024;
			byte[] buffer = new byte[BUFFER_SIZE];
			length = 0;
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				int nFirst = 0;
				int nRead;
				while ((nRead = finger_input.read(buffer, nFirst, BUFFER_SIZE)) != -1) {
					length += nRead;
					digest.update(buffer, nFirst, nRead);
				}
				finger_input.close();
				BigInteger bigInt = new BigInteger(1, digest.digest());
				String readFinger = bigInt.toString(16);
				while (readFinger.length() < 32) {
					readFinger = ("0" + readFinger);
				}
				// Example: a 300-byte source gives the 32-character digest followed by "0000012C",
				// which toLowerCase turns into a 40-character fingerprint ending in "0000012c".
				szTag = String.format("%08X", length);
				szFinger = readFinger + szTag;
				szFinger = szFinger.toLowerCase();
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}

		// Sources over 1048576 bytes are sent in 1 MiB slices per swapTo and smaller ones whole.
		// This overrides any block size set earlier.
		if (length > 1024 * 1024) {
			block_length = 1024 * 1024;
		} else {
			block_length = DEFAULT_BLOCK_SIZE;
		}

		if (bClose) {
			try {
				finger_input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String getFinger() {
		return szFinger;
	}

}
