/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): an answer with a
 * result; for lists, nextPageUrl (empty on the last page) goes to CommunitySDK.fetchNextPageData.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

public class AbsResponse<T> extends Response {

	public T result;
	public String nextPageUrl;
}
