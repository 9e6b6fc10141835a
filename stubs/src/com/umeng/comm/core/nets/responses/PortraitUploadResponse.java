/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the stored URL
 * of an uploaded avatar.
 */
package com.umeng.comm.core.nets.responses;

public class PortraitUploadResponse extends AbsResponse<String> {

	public String mIconUrl;
}
