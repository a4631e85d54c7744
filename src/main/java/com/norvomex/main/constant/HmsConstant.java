/*
 * Distinct sign-in request codes 1001, 1002 and 1003, plus a constant IS_LOG set to 1.
 */
package com.norvomex.main.constant;

public final class HmsConstant {
	public final static int REQUEST_SIGN_IN_LOGIN_HONOR = 1001;
	public final static int REQUEST_SIGN_IN_LOGIN = 1002;
    public final static int REQUEST_SIGN_IN_LOGIN_CODE = 1003;
    public final static int IS_LOG = 1;
}
