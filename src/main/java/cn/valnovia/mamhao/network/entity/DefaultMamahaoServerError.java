package cn.valnovia.mamhao.network.entity;

/**
 * 妈妈好默认的服务端错误码信息,统一错误码处理使用
 */
public class DefaultMamahaoServerError extends MamaHaoServerError {
}
