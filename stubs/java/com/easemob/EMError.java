// Stand-in for the Easemob chat SDK: error codes passed to onError and carried by EaseMobException.
package com.easemob;

public class EMError {
	public static final int GENERAL_ERROR = -1;
	public static final int INVALID_PASSWORD_USERNAME = -1005;
	public static final int NOT_LOGIN = -1006;
	public static final int GROUP_NOT_EXIST = -1010;
	public static final int GROUP_NOT_MEMBER = -1011;
	public static final int FILE_NOT_FOUND = -1020;
}
