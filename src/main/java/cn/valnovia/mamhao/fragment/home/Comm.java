package cn.valnovia.mamhao.fragment.home;

/**
 * Plain acknowledgement of a request (beans taken, push message removed). The callers only need
 * the request to succeed, so no field of the answer is read.
 */
public class Comm {
}
