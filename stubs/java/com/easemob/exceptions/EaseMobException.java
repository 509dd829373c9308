// Stand-in for the Easemob chat SDK: thrown by the blocking chat calls (join/exit group ...).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	/** errorCode: one of EMError's. */
	public EaseMobException(int errorCode, String message) {
		super(message + " (" + errorCode + ")");
	}
}
