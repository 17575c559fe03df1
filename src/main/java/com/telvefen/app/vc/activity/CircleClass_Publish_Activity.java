/*
 * Lets the current parent compose a class-circle post from text and up to nine images shown as
 * tiles in a flow layout, where the add tile is always the last child. Images come from the camera
 * or the gallery and are inserted as downscaled thumbnails tagged with their file paths. On
 * confirm, the text is checked and a background thread collects the tagged paths and uploads each
 * image. Each returned server path goes into a slot matching the image's position. When the last
 * slot fills, the paths are joined in order and the message is published. A successful publish
 * sets isChange, returns RESULT_OK with it and finishes.
 */
package com.telvefen.app.vc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.views.flowlayout.FlowLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvefen.app.R;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.config.Config;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.common.util.ScaleImageSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 班级圈发布动态页面
 */
public class CircleClass_Publish_Activity extends BaseActivity implements View.OnClickListener{

	private String TAG = CircleClass_Publish_Activity.class.getSimpleName();
	
	/**
	 * Screen density, used to turn the 74dp thumbnail size into pixels in getBitmap.
	 */
	float density;
	
	private FlowLayout fl_fabutupian;
	private RelativeLayout rl_addpicture;
	private EditText et_inputcontent;
	
	private TextView tv_topTitle;
	private Button btn_topRight;
	
	/**
	 * Output file for the camera. It is set before the camera starts and read back when result
	 * 1000 arrives.
	 */
	private String filepath;
	/**
	 * One slot per image in uploadImagePath, at the same index, holding null until that image's
	 * upload returns a path.
	 */
	private ArrayList<String> uploadSucessPath = new ArrayList<String>();
	private ArrayList<String> uploadImagePath = new ArrayList<String>();
	
	private boolean isChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circleclass_publish);
		initTitle();
		initViews();
	}
	
	private void initTitle() {
		tv_topTitle = (TextView)findViewById(R.id.tv_topTitle);
		btn_topRight = (Button) findViewById(R.id.btn_topRight);
		tv_topTitle.setText("发布");
		btn_topRight.setText("确定");
		btn_topRight.setVisibility(View.VISIBLE);
		btn_topRight.setOnClickListener(this);
	}
	
	private void initViews() {
		DisplayMetrics metric = new  DisplayMetrics();  
		CircleClass_Publish_Activity.this.getWindowManager().getDefaultDisplay().getMetrics(metric);  
		density  = metric.density;
		
		et_inputcontent = (EditText)findViewById(R.id.et_inputcontent);
		rl_addpicture = (RelativeLayout)findViewById(R.id.rl_addpicture);
		fl_fabutupian = (FlowLayout)findViewById(R.id.fl_fabutupian);
		
		// The add tile's "add" tag separates it from image tiles, whose tag is their file path.
		rl_addpicture.setTag("add");
		rl_addpicture.setOnClickListener(this);
	}
	
	public void ShowPickDialog() {
		final String[] menus = { "相机拍照", "手机相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setItems(menus, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//拍照，注意文件路径。
				if (which == 0) {
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						// 通过存储卡拍照
						String rootPath = Config.fileInPhone+"/image";
						File file = new File(rootPath);
						if(!file.exists()){
							file.mkdirs();
						}
						System.out.println("file.exists()="+file.exists()+"  "+rootPath.toString());
						// A random UUID name gives each photo its own file, so earlier shots are
						// not overwritten.
						filepath = (rootPath+"/"+UUID.randomUUID().toString()+".jpg");
						
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(filepath)));
						// Request codes 1000 (camera) and 2000 (gallery) are matched in
						// onActivityResult.
						startActivityForResult(intent, 1000);
					} else {
						if(CircleClass_Publish_Activity.this!=null){
							Toast.makeText(CircleClass_Publish_Activity.this, "未挂载SD卡，不能通过相机拍照获取图片",Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// 通过手机相册
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 2000);// 打开Gallery
				}
			}
		});
		builder.show();
	}
	
	/**添加子控件  */
	private void addImaview(String imagepath){
		View Rl_imageView=LayoutInflater.from(this).inflate(R.layout.custom_circleclass_publishaddpic, null);
		ImageView iv_image=(ImageView) Rl_imageView.findViewById(R.id.iv_image);
		ImageView iv_chacha=(ImageView) Rl_imageView.findViewById(R.id.iv_chacha);
		iv_image.setImageBitmap(getBitmap(imagepath));
		Rl_imageView.setTag(imagepath);
		iv_chacha.setTag("images");  //添加子控件的标记
		iv_chacha.setOnClickListener(this);
		// Inserting at index 0 keeps the add tile last. Ten children means nine images plus the
		// add tile, so adding stops there.
		fl_fabutupian.addView(Rl_imageView,0);
		if(fl_fabutupian.getChildCount()==10){
			rl_addpicture.setVisibility(View.GONE);
		}
	}
	
	private Bitmap getBitmap(String path){
		//以最省内存的方式读取本地资源的图片	           
		BitmapFactory.Options options = new BitmapFactory.Options();	                
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight.
		BitmapFactory.decodeFile(path, options); // 此时返回bm为空	                
		// For example, at density 2 the target is 148px. A 4000x3000 image gives 27 - 20 > 0, so
		// it is treated as landscape and inSampleSize = 3000/148 = 20, about 150px on the short
		// side. The decoder may round this down to a power of two.
		if (options.outWidth > (74*density) || options.outHeight > (74*density)) {	

			if (options.outWidth / (int) (74*density) - options.outHeight / (int) (74*density) > 0) {  //横图
				options.inSampleSize = options.outHeight / (int) (74*density);	
			} else {  //竖图
				options.inSampleSize = options.outWidth / (int) (74*density);  
			}
		}	                
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);	
	}
	
	//处理调用相机或者相册的方法
	protected void onActivityResult(int requestCode, int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {	
				case 1000: //相机拍照
					// No tile is added if the screen is already closing.
					if (!isFinishing()) {
						addImaview(filepath);
					}
					break;
				case 2000: //相册选图
					// Content URIs are resolved to a file path through the MediaStore DATA column,
					// while file URIs already carry the path.
					if (data.getData().getScheme().equals("content")) {
					Cursor cursor = getContentResolver().query(data.getData(),new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					cursor.moveToFirst();
					if (!isFinishing()) {
							addImaview(cursor.getString(0));
						}
					cursor.close();
					} else if (data.getData().getScheme().equals("file")) {
						if (!isFinishing()) {
							addImaview(data.getData().getPath());
						}
					}
					break;
			}
			break;
		 default:
			 break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//添加图片
			case R.id.rl_addpicture:
				ShowPickDialog();
				break;
			//确定
			case R.id.btn_topRight:
				//含有null字段，不能提交
				if(et_inputcontent.getText().toString().contains("null")){
					showToast(this,"发布内容不能包含null字段。");
					return;
				}else{
					commitDataToServer(et_inputcontent.getText().toString());
				}
				break;
			default:
				String str = (String) v.getTag();
				/**删除元素图片 */
				if("images".equals(str)){  
					// The tapped view is the remove icon, two levels inside its tile, so its
					// grandparent is the tile to remove.
					fl_fabutupian.removeView((View)v.getParent().getParent());
					// Dropping from the full ten children to nine frees a slot, so the add tile is
					// shown again.
					if(fl_fabutupian.getChildCount()==9){
						rl_addpicture.setVisibility(View.VISIBLE);
					}
				}
				break;
		}
	}
	
	/** 发布 */
	public void commitDataToServer(final String content){
		// Empty text is refused, so images alone cannot be published.
		if(DataUtil.isnotnull(content)){
			showDlg();
			new Thread(new Runnable() {
				@Override
				public void run() {
					updateDataToServer(content);
				}
			}).start();
		}else{
			showToast(this,"请填写发布信息");
		}
	}
	
	private void updateDataToServer(final String content){
		uploadSucessPath.clear();
		uploadImagePath.clear();
		// Only the add tile is left, so the post is published with no path parameter.
		if(1==fl_fabutupian.getChildCount()){
			publishCircleClass(content,null);
		}else{	
			for (int i = 0; i < fl_fabutupian.getChildCount(); i++) {
				String tag=(String) fl_fabutupian.getChildAt(i).getTag();
				// Every other child's tag is an image path, read in display order, newest first.
				if(!"add".equals(tag.toString()))
					uploadImagePath.add(tag);
			}
			// Slots are pre-filled with null so each upload callback can store its path by index
			// in whatever order uploads finish.
			uploadSucessPath.addAll(Collections.nCopies(uploadImagePath.size(), (String) null));//按图片顺序放上传后的路径
			for (int i = 0; i < uploadImagePath.size(); i++) {
				// All uploads start at once, and each carries its index for its slot.
				uploadImage(content,uploadImagePath.get(i),i);
			}	
		}
	}
	
	@Override
	public void onBackPressed() {
		settingResult();
		super.onBackPressed();
	}
	
	@Override
	public void onTitleLeft(View v) {
		settingResult();
		finish();
	}
	
	private void settingResult(){
		Intent intent = new Intent();
		intent.putExtra("isChange", isChange);
		setResult(RESULT_OK, intent);
	}
	
	
	/** 上传图像 */
	public void uploadImage(final String content,String imagepath,final int index) {
		RequestParams params = new RequestParams();
		// The image is compressed to fit 1024x1024, and the file at the returned path is sent as
		// multipart form data.
		params.addBodyParameter("file", new File(ScaleImageSizeUtil.compressBitmap(this, imagepath, 1024,1024, false)), "multipart/form-data");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://app-server.example/jiaxiaotong/upload/fileUploadByByte.aspf",params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
					if(jsonObject.getString("status").equals("10001")){
						JSONObject data=jsonObject.getJSONObject("data");
						uploadSucessPath.set(index, data.getString("path"));
						// Only the upload that fills the last empty slot publishes. For example,
						// with three images returning in the order 2, 0, 1, the third reply joins
						// them as "p0,p1,p2".
						if(!uploadSucessPath.contains(null)){
							StringBuffer pathSB =new StringBuffer();
							String joinedPaths="";
							pathSB.append("");
							for (int i = 0; i < uploadSucessPath.size(); i++) {
								pathSB.append(uploadSucessPath.get(i));
								pathSB.append(",");
							}
							// Drops the trailing comma left by the loop.
							if(pathSB.toString().endsWith(",")){
								joinedPaths = pathSB.toString().substring(0,pathSB.toString().length()-1);
							}
							publishCircleClass(content,joinedPaths);
						}
					}else{
						// A refused upload leaves its slot null, so the post is never published
						// even if the other uploads succeed.
						closeDlg();
						String msg=jsonObject.getString("msg");
						showToast(CircleClass_Publish_Activity.this, msg);
					}
				} catch (Exception e) {
					closeDlg();
					e.printStackTrace();  
					showToast(CircleClass_Publish_Activity.this, e.toString());
				}
			}
				
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				showToast(CircleClass_Publish_Activity.this, "头像上传失败");
			}
		});
		
	}
	
	public void publishCircleClass(String content,String path){
		RequestParams params = new RequestParams();	
		params.addBodyParameter("userType","parent");
		// The author is sent as the default child's id with the user type "parent".
		params.addBodyParameter("userId",MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId());
		params.addBodyParameter("content",content);
		if(DataUtil.isnotnull(path)){	
			params.addBodyParameter("path",path);
		}
		HttpUtils http = new HttpUtils();
		MyLog.i(MyLog.TAG_I_JSON,"http://app-server.example/jiaxiaotong/appgradecircle/publishMessage.aspf"+"?userType=parent&userId="+MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId()+"&content="+content+"&path="+path);
		MyLog.i(MyLog.TAG_I_JSON,"http://app-server.example/jiaxiaotong/appgradecircle/publishMessage.aspf"+params.toString());
		http.send(HttpRequest.HttpMethod.POST,"http://app-server.example/jiaxiaotong/appgradecircle/publishMessage.aspf", params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is closed before parsing, so it also goes away when the reply is not
				// valid JSON.
				closeDlg();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
					MyLog.i(MyLog.TAG_I_JSON,responseInfo.result.toString());
					if(jsonObject.getString("status").equals("10001")){
						showToast(CircleClass_Publish_Activity.this,"发布消息成功");
						// Marks the change and sets the result before finishing, so the caller
						// receives isChange true.
						isChange = true;
						settingResult();
						finishMySelf(CircleClass_Publish_Activity.this);
					}else{
						String msg=jsonObject.getString("msg");
						showToast(CircleClass_Publish_Activity.this, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(CircleClass_Publish_Activity.this, e.toString());	
				}
			}				
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				showToast(CircleClass_Publish_Activity.this, msg);
			}
		});
	}

}
