package net.cynefen.ares.framework.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: sets the layout, then calls initView, initData and setListener in
 * that order, so initData may rely on the views that initView looked up.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutId(savedInstanceState));
        initView();
        initData();
        setListener();
    }

    protected abstract int getContentViewLayoutId(Bundle savedInstanceState);

    public abstract void initView();

    public abstract void initData();

    public abstract void setListener();
}
