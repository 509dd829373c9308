/*
 * Plain holder pairing an EMMessage with an int type code.
 */
package cn.valnovia.mamhao.emchat.eventmessage;

import com.easemob.chat.EMMessage;

public class EmCEventMessage {
	public EMMessage msg;

	public int type;

}
