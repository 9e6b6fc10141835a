/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a page of users
 * (fans or followed users).
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;

import java.util.List;

public class FansResponse extends AbsResponse<List<CommUser>> {
}
