/*
 * Shows school facilities on two tabs, images and videos, each held by a fragment in its own
 * FrameLayout. onCreate sets the title and finds the radio buttons and containers. It then creates
 * both fragments with the intent's "data" bundle as arguments and selects the image tab. Each
 * radio click goes through whichFragment, which swaps the two containers' visibility and either
 * shows the matching fragment or attaches it the first time. initViews and initFragments must run
 * before whichFragment, because it reads the containers and fragments they set.
 */
package com.telvefen.app.vc.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.vc.fragment.Device_Image_Fragment;
import com.telvefen.app.vc.fragment.Device_Video_Fragment;

/*
* 学校设施页
* */

public class SchoolDetail_Devices_Activity extends BaseActivity implements View.OnClickListener{

    private String TAG = "SchoolDetail_Devices_Activity";
    private TextView tv_topTitle;
    private Button btn_topRight;

    private RadioButton rb_image;
    private RadioButton rb_video;

    private FrameLayout fl_image;
    private FrameLayout fl_video;


    /**
     * Both fragments are created once and reused; switching tabs hides the other container but
     * does not remove its fragment.
     */
    private Device_Image_Fragment device_image_fragment;
    private Device_Video_Fragment device_video_fragment;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schooldetail_devices);
        initTitle();
        initViews();
        initFragments();
        whichFragment(0);
	}

    private void initTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("学校设施");
    }

    private void initViews() {
        Log.i(TAG,"initViews");
        rb_image = (RadioButton)findViewById(R.id.rb_image);
        rb_video = (RadioButton)findViewById(R.id.rb_video);

        rb_image.setOnClickListener(this);
        rb_video.setOnClickListener(this);

        fl_image = (FrameLayout)findViewById(R.id.fl_image);
        fl_video = (FrameLayout)findViewById(R.id.fl_video);
    }



    private void initFragments() {
        device_image_fragment = new Device_Image_Fragment();
        // Both fragments get the same Bundle, taken from the intent extra "data".
        device_image_fragment.setArguments(getIntent().getBundleExtra("data"));

        device_video_fragment = new Device_Video_Fragment();
        device_video_fragment.setArguments(getIntent().getBundleExtra("data"));
    }

    private void whichFragment(int which) {
        switch (which) {
            case 0:

                // The guard skips all work when the image container already reports being shown,
                // so tapping the selected tab again starts no transaction.
                if(!fl_image.isShown()){
                    showWhichView(0,8);
                    // A fragment that is already added is only shown; otherwise replace puts it
                    // into its container the first time. Each commit is carried out asynchronously
                    // by the fragment manager.
                    if (device_image_fragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().show(device_image_fragment).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_image, device_image_fragment).commit();
                    }
                }

                break;
            case 1:

                if(!fl_video.isShown()){
                    showWhichView(8,0);
                    if (device_video_fragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().show(device_video_fragment).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_video, device_video_fragment).commit();
                    }
                }
                break;
        }
    }

    /**
     * The arguments are View visibility constants, 0 for VISIBLE and 8 for GONE. So (0,8) shows
     * the image container and hides the video one, and (8,0) does the reverse.
     */
    private void showWhichView(int imageVisibility,int videoVisibility) {
        fl_image.setVisibility(imageVisibility);
        fl_video.setVisibility(videoVisibility);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_image:
                whichFragment(0);
                break;
            case R.id.rb_video:
                Log.i(TAG,"whichFragment(1)");
                whichFragment(1);
                break;
            default:
                break;
        }
    }


}
