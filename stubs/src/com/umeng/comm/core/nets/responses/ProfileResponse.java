/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): a user's
 * profile (result is null for an unknown user).
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;

public class ProfileResponse extends AbsResponse<CommUser> {
}
