/*
 * Holds a chat id, an optional dialog message, and the lists of groups to join and to quit.
 */
package cn.valnovia.mamhao.domain.topic;

import java.util.List;

public class PrepareMessage {
	public String memberHxId;
	public boolean needDialog;
	public String dialogMsg;
	public List<Group> joinGroups;
	public List<Group> quitGroups;
	public class Group{
		public String groupId;
		public String groupName;
		
	}
}
