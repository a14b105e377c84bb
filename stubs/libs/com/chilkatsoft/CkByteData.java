// Stand-in for Chilkat's CkByteData (not served by any registry): holds the bytes of a response body.
package com.chilkatsoft;

public class CkByteData {

	byte[] data = new byte[0];

	public byte[] toByteArray() {
		return data;
	}
}
