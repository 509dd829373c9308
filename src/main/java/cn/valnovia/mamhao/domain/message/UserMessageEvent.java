/*
 * Immutable event that signals which kind of user data changed, chosen from three enum values.
 */
package cn.valnovia.mamhao.domain.message;

/**
 * Description:与用户相关的消息通知
 */
public class UserMessageEvent {
    /**
     * Final and reachable only through getMessageType, so the type cannot change after
     * construction.
     */
    private final MessageType type;

    public MessageType getMessageType() {
        return type;
    }

    public enum MessageType{
        Base,Temp_Address,Default_Address
    }
    public  UserMessageEvent(MessageType type) {
        this.type=type;
    }
}
