/*
 * Sets up a screen titled "打卡记录" that shows a pull-to-refresh list backed by Index_Check_Adapter.
 */
package com.telvefen.app.vc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.telvefen.app.R;
import com.telvefen.app.vc.adapter.Index_Check_Adapter;

public class Index_Check_Activity extends BaseActivity {
    private PullToRefreshListView prl_check;
    private TextView tv_topTitle;

    private Index_Check_Adapter index_check_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initTitle and initViews look up their views.
        setContentView(R.layout.activity_index_check);
        initTitle();
        initViews();
    }

    /**
     * 标题初始化
     */
    private void initTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("打卡记录");
    }

    private void initViews() {
        prl_check = (PullToRefreshListView) findViewById(R.id.prl_check);
        // The adapter is built from the activity context alone, with no data list passed in.
        index_check_adapter = new Index_Check_Adapter(Index_Check_Activity.this);
        prl_check.setAdapter(index_check_adapter);
    }
}
