package cn.valnovia.mamhao;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the custom permission name, prefixed with the application package.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.valnovia.mamhao.permission.JPUSH_MESSAGE";
    }
}
