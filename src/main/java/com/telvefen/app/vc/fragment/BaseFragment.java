/*
 * Common fragment helpers: a null-safe short toast, a progress dialog that is created or re-shown
 * and later dismissed, and an empty OnFragmentShow hook for subclasses.
 */
package com.telvefen.app.vc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.common.views.dialog.ShowDialogUtil;
import com.telvefen.app.R;

public class BaseFragment extends Fragment{
	public void showToast(Context ctx,String str){
		if(ctx != null && str != null) Toast.makeText(ctx,str,Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Callers must store the returned dialog. Passing null builds a new one; otherwise the dialog
	 * is re-shown only if it is hidden.
	 */
	public AlertDialog showdlg(AlertDialog dlg,Activity act){
		if(dlg == null){
			if(act != null) dlg = ShowDialogUtil.getShowDialog(act, R.layout.dialog_progressbar, 0, 0, false);
		}else{
			if(act != null && !dlg.isShowing()) dlg.show();
		}
		return dlg;
	}
	
	public void closedlg(AlertDialog dlg, Activity act) {
		if(act != null && dlg != null && dlg.isShowing()){
			dlg.dismiss();
		}
	}

	public void OnFragmentShow(){
		
	}
}
