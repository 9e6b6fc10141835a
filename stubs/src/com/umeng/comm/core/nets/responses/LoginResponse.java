/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the result of a
 * login check (0 logged in, 1200 not logged in); result is the logged-in user.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;

public class LoginResponse extends AbsResponse<CommUser> {
}
