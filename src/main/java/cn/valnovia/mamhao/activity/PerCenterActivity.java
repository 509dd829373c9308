/*
 * Hosts the settings fragment: initView inflates the layout and commits a transaction that places
 * a new SetFragment in flay_content, and the other hooks do nothing.
 */
package cn.valnovia.mamhao.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.fragment.SetFragment;

public class PerCenterActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_percenter);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        SetFragment setFragment = new SetFragment();
        // Replace removes any fragment already in the container, so the frame holds a single
        // SetFragment.
        transaction.replace(R.id.flay_content, setFragment);
        transaction.commit();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

    }

}
