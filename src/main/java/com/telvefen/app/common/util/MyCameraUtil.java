/*
 * Lets the user take a photo or pick one from the gallery, then turns the result into a file path
 * and a small Bitmap. ShowPickDialog starts either activity with request code Camera or Picture.
 * The host activity's onActivityResult must then pass its arguments to getImagePath on the same
 * instance, because the camera file path lives only in the imagePath field. getBitmap then decodes
 * that path, downsampled toward about 74 dp.
 */
package com.telvefen.app.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

public class MyCameraUtil {
	public static final int Camera = 1000;
	public static final int Picture = 2000;
	
	private String imagePath;
	
	public void ShowPickDialog(final Activity activity,final String path){
	      final String[] menus={"相机拍照","手机相册"};
	      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	      builder.setTitle("选择");
	      builder.setItems(menus,
	    		  new DialogInterface.OnClickListener(){
	              public void onClick(DialogInterface dialog, int which) {
	            	  // Item 0 is the camera choice; any other item opens the gallery picker.
	            	  if(which==0){
		                  String state = Environment.getExternalStorageState();
		                  if (Environment.MEDIA_MOUNTED.equals(state)) {
								String rootPath = path
										+ "/image";
								File file = new File(rootPath);
								if (!file.exists()) {
									file.mkdirs();
								}
								// A random UUID name gives each capture its own file. It is stored
								// before launch because the camera writes to this path through
								// EXTRA_OUTPUT, and the Camera branch of getImagePath reads it
								// back from the field.
								imagePath = rootPath + "/"
										+ UUID.randomUUID().toString()
										+ ".jpg";
								Intent i = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));  
								activity.startActivityForResult(i, Camera);
							} else {
								if(activity!=null){
									Toast.makeText(activity, "未挂载SD卡，不能通过相机拍照获取图片", Toast.LENGTH_SHORT).show();
								}
							}
	          	  }else{
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						activity.startActivityForResult(intent, Picture);
	          	  }
	          }
	      });
	      builder.show();
	}
	
	public String getImagePath(Activity activity,int requestCode,int resultCode,Intent data){
		String result = null;
		// Returns null if the activity is null, the result is not OK, or the request code is
		// neither Camera nor Picture.
		if(activity!=null&&resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case Camera:
				result = imagePath;
				break;
			case Picture:
				// Content URIs are resolved through the MediaStore DATA column, and file URIs give
				// their path directly. Any other scheme leaves the result null.
				if (data.getData().getScheme().equals("content")) {  
			        Cursor cursor = activity.getContentResolver().query  
			                (data.getData(), new String[] { android.provider.MediaStore.Images.ImageColumns.DATA}  
			                , null, null, null);  
			        cursor.moveToFirst();   
			        result = cursor.getString(0);     
			        cursor.close();
			    } else if (data.getData().getScheme().equals("file")) {  
			    	result = data.getData().getPath();
			    }  
				break;
			}
		}
		return result;
	}
	
	public Bitmap getBitmap(Activity activity,String path) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		float density = outMetrics.density;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true; // 不为图片申请空间.
		BitmapFactory.decodeFile(path, opt); // 生成图片大小信息.
		int bmpWidth = opt.outWidth;
		int bmpHeight = opt.outHeight;

		// Only images wider or taller than 74 dp are downsampled. With density 2 the limit is 148
		// px: a 1200x900 image gives widthScale 8 and heightScale 6, and the smaller value, 6,
		// becomes inSampleSize.
		if (bmpWidth > 74 * density || bmpHeight > 74 * density) {
			int widthScale = bmpWidth / (int) (74 * density);
			int heightScale = bmpHeight / (int) (74 * density);
			if ((widthScale - heightScale) > 0) {
				opt.inSampleSize = heightScale;
			} else {
				opt.inSampleSize = widthScale;
			}
		}
		// Turned off so the second decode returns pixels rather than only the bounds.
		opt.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(path, opt);
	}

	
}
