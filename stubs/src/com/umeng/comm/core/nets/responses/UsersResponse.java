/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a list of users
 * (recommended users, active users of a topic).
 */
package com.umeng.comm.core.nets.responses;

public class UsersResponse extends FansResponse {
}
