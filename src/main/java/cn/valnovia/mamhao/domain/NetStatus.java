package cn.valnovia.mamhao.domain;

/**
 * Plain acknowledgement of a request (like / unlike, WeChat code sent). The callers only need the
 * request to succeed, so no field of the answer is read.
 */
public class NetStatus {
}
