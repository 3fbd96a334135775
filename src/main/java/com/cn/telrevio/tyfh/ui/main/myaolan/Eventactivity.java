/*
 * Shows the latest-activities web page full screen under a custom header, and the header's back
 * area closes the screen. The page address is ConfigHttp.WEBHTTP followed by a fixed path.
 */
package com.cn.telrevio.tyfh.ui.main.myaolan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.telrevio.tyfh.R;
import com.cn.telrevio.tyfh.tools.http.ConfigHttp;

/**
 * 活动
 *
 */
public class Eventactivity extends Activity implements OnClickListener {

    RelativeLayout back;
    WebView event_web;
    TextView title;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.event);
        init();
    }

    private void init() {
        event_web = (WebView) findViewById(R.id.event_web);
        title = (TextView) findViewById(R.id.head_title);
        title.setText("最新活动");
        // The title is registered as a click target, but onClick has no case for head_title, so a
        // tap on it falls to the default branch.
        title.setOnClickListener(this);
        back = (RelativeLayout) findViewById(R.id.head_back);
        back.setOnClickListener(this);
        event_web.loadUrl(ConfigHttp.WEBHTTP + "/activity/new_activity.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            default:
                break;
        }
    }
}
