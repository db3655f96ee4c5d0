/*
 * Abstract base for the app's screens that sets up a shared startup sequence and a custom title
 * bar. onCreate removes the system title, locks portrait orientation, registers the activity with
 * AppManager, runs xUtils view injection, then calls initHead and then initView. Subclasses supply
 * those two methods plus apiMessage, which receives the what code of each message sent to handler.
 * Resume and pause are reported to MobclickAgent. The title and button helpers expect the current
 * layout to contain the title view and FButton ids they look up.
 */
package com.belriria.huishenghuo.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belriria.huishenghuo.R;
import com.belriria.huishenghuo.calligraphy.CalligraphyContextWrapper;
import com.belriria.huishenghuo.manager.AppManager;
import com.belriria.huishenghuo.widgets.FButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 项目Activity抽象基类
 */
public abstract class BaseActivity extends Activity {

    /**
     * A Handler built without a looper argument is bound to the thread that creates the activity,
     * normally the main thread, so apiMessage runs there and may touch views. Only msg.what is
     * passed on, so arg1, arg2 and obj never reach subclasses.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            apiMessage(msg.what);
        }
    };

    // 布局文件初始化
    protected abstract void initView();

    // 标题栏初始化
    protected abstract void initHead();

    // api信息
    protected abstract void apiMessage(final int what);

    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so it comes ahead of
        // super.onCreate and view injection.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Clearing the window background leaves only the layout's own background to be drawn.
        getWindow().setBackgroundDrawable(null);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This runs on every create, and setLeftBack later hands the same activity to AppManager's
        // killActivity.
        AppManager.getInstance().addActivity(this);
        // Injection runs before initHead and initView, so annotated view fields are already set
        // when those methods use them.
        ViewUtils.inject(this);// 注入视图
        try {
            // 手动触发垃圾回收
            System.gc();
        } catch (Exception ex) {

        }
        LogUtils.i("onCreate");
        // The title bar is set up before initView; both are abstract, so every subclass must
        // implement them.
        initHead();
        initView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes this activity's Context calls go through
        // CalligraphyContextWrapper before they reach the original context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        // Each resume report here is matched by the MobclickAgent.onPause report in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("onPause");
        MobclickAgent.onPause(this);
    }

    /** 标题栏设置 */
    public void setTitle(String title) {
        // The current layout must contain app_title_context as a TextView; otherwise findViewById
        // returns null and this line throws NullPointerException.
        TextView tvTitle = (TextView) findViewById(R.id.app_title_context);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        // Overrides Activity.setTitle(int), so a resource title goes into the custom title view
        // instead of the window title.
        this.setTitle(getResources().getString(titleId));
    }

    /** 标题栏返回按钮后退 */
    public void setLeftBack() {
        // Uses the default left button with the back icon and empty text.
        this.setLeftBtn(R.id.btn_left, R.drawable.title_back, "", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden while the activity still has its focused view and window
                // token.
                hideKeyboard();
                AppManager.getInstance().killActivity(BaseActivity.this);
            }
        });
    }

    /** 标题栏右侧按钮 */
    public void setRightBtn(int imgResId, String content, OnClickListener click) {
        this.setRightBtn(R.id.btn_right, imgResId, content, click);
    }

    public void setRightBtn(int resId, int imgResId, String content, OnClickListener click) {
        // The id must refer to an FButton in the current layout: any other view type throws
        // ClassCastException, and a missing id throws NullPointerException.
        FButton button = (FButton) findViewById(resId);
        button.setVisibility(View.VISIBLE);
        if (imgResId != 0) {
            Drawable img2 = getResources().getDrawable(imgResId);
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // minimum width and height; for example, a 48x48 icon gets bounds 0,0,48,48.
            img2.setBounds(0, 0, img2.getMinimumWidth(), img2.getMinimumHeight());
            button.setCompoundDrawables(null, null, img2, null);
        } else {
            // An image id of 0 clears any drawable set by an earlier call on the same button.
            button.setCompoundDrawables(null, null, null, null);
        }
        // A null label is replaced with an empty string, so the button shows no text.
        if (content == null) {
            button.setText("");
        } else {
            button.setText(content);
        }
        button.setOnClickListener(click);
    }

    /**
     * Works like setRightBtn, except the drawable goes in the left slot.
     */
    public void setLeftBtn(int resId, int imgResId, String content, OnClickListener click) {
        FButton button = (FButton) findViewById(resId);
        button.setVisibility(View.VISIBLE);
        if (imgResId != 0) {
            Drawable img2 = getResources().getDrawable(imgResId);
            img2.setBounds(0, 0, img2.getMinimumWidth(), img2.getMinimumHeight());
            button.setCompoundDrawables(img2, null, null, null);
        } else {
            button.setCompoundDrawables(null, null, null, null);
        }
        if (content == null) {
            button.setText("");
        } else {
            button.setText(content);
        }
        button.setOnClickListener(click);
    }

    protected void hideKeyboard() {
        // If nothing has focus, getCurrentFocus returns null; the resulting NullPointerException
        // is swallowed, so the call does nothing.
        try {
            // 隐藏输入法键盘
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }
}
