/*
 * Hosts ShoppingCartPage full-screen with the title bar hidden. The fragment is added only when
 * the container is empty, so a fragment the manager restored is not added twice.
 */
package cn.valnovia.mamhao.activity;

import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.fragment.ShoppingCartPage;

public class ShoppingCartActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.shopping_cart);
        findViewById(R.id.title_bar).setVisibility(View.GONE);
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new ShoppingCartPage())
                    .commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

    }
}
