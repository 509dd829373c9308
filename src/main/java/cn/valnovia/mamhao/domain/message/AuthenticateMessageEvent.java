/*
 * Event that carries whether a login or a logout happened, as an enum value set in the
 * constructor.
 */
package cn.valnovia.mamhao.domain.message;

public class AuthenticateMessageEvent {

    public MessageType type;

    public enum MessageType{
        Login,Logout
    }

    public AuthenticateMessageEvent(MessageType type) {
        this.type = type;
    }
}
