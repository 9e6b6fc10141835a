/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): an answer
 * without a result (comment, like, unlike).
 */
package com.umeng.comm.core.nets.responses;

public class SimpleResponse extends AbsResponse<Object> {
}
