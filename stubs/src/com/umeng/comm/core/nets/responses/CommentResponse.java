/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a page of a
 * feed's comments, newest first.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Comment;

import java.util.List;

public class CommentResponse extends AbsResponse<List<Comment>> {
}
