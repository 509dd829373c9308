/*
 * Result of removing a followed store: status code, message, time and one further AttentionStore.
 */
package cn.valnovia.mamhao.fragment.physicalstore.domain;

public class DeleteAttenStore {
    public int success_code;
    public String msg;
    public String collectTime;

    public AttentionStore nextCollectShop;
}
