/*
 * Callbacks a fragment gets on entering, leaving, returning with or without data, and on back
 * press.
 */
package cn.valnovia.mamhao.widget;

public interface ICubeFragment {
    void onEnter(Object param);

    void onLeave();

    void onBack();

    void onBackWithData(Object param);

    boolean processBackPressed();
}
