/*
 * Result of removing a service store: status code, message and one further ServiceStore.
 */
package cn.valnovia.mamhao.fragment.physicalstore.domain;

public class DeleteServiceStore {
    public int success_code;
    public String msg;

    public ServiceStore nextServiceShop;
}
