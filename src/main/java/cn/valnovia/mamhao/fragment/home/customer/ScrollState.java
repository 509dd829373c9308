/*
 * Three scroll states: stopped, moving up, or moving down.
 */
package cn.valnovia.mamhao.fragment.home.customer;

public enum ScrollState {
    STOP, UP, DOWN
}
