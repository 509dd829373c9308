package cn.valnovia.mamhao.widget;

/**
 * Represent an UI component with lifecycle, like activity.
 */
public interface LifeCycleComponent {

    /**
     * Callbacks a lifecycle-aware component receives as its host becomes visible, hidden or
     * destroyed.
     */
    public void onBecomesVisible();

    public void onBecomesVisibleFromTotallyInvisible();

    public void onBecomesPartiallyInvisible();

    public void onBecomesTotallyInvisible();

    public void onDestroy();

}
