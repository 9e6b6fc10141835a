/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a page of a
 * feed's likes, newest first.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Like;

import java.util.List;

public class LikesResponse extends AbsResponse<List<Like>> {
}
