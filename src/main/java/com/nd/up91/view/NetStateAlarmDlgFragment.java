/*
 * Modal, untitled dialog that offers to retry login or quit the app when the network is
 * unavailable. newInstance stores the caller's RenewLoginListener in a static field shared by
 * every instance. The login button calls that listener only after a fresh connection check finds a
 * network.
 */
package com.nd.up91.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.c1579.R;
import com.up91.common.android.App;
import com.up91.common.android.connect.ConnectionType;
import com.up91.common.android.connect.NetUtil;

public class NetStateAlarmDlgFragment extends DialogFragment implements View.OnClickListener{
	private View btn_dlg_login,btn_dlg_cancel;
	/**
	 * Static, so it outlives any single dialog; a null argument to newInstance keeps the listener
	 * stored earlier.
	 */
	private static RenewLoginListener mLoginListener;
	
	
	public static NetStateAlarmDlgFragment newInstance(RenewLoginListener listener){
		if(listener!=null)mLoginListener=listener;
		NetStateAlarmDlgFragment dlg=new NetStateAlarmDlgFragment();
		return dlg;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.custom_dlg);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dlg_net_alarm, container, false);
		btn_dlg_login=v.findViewById(R.id.btn_dlg_login);
		btn_dlg_cancel=v.findViewById(R.id.btn_dlg_cancel);
		btn_dlg_login.setOnClickListener(this);
		btn_dlg_cancel.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_dlg_login:
			NetUtil.setCurrConnectionType(getActivity());
			// If the device is still offline or no listener is stored, the dialog stays open so
			// the user can retry.
			if(!NetUtil.getCurrConnectionType().equals(ConnectionType.NONE) && mLoginListener!=null){
				mLoginListener.renewLogin();
				dismiss();
			}
			break;
		case R.id.btn_dlg_cancel:
			App.getApplication().exit();
			break;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		// Done here because the dialog exists by this point; taps outside cannot dismiss it, which
		// leaves only the two buttons.
		getDialog().setCanceledOnTouchOutside(false);
	}
	
	public interface RenewLoginListener {
		public void renewLogin();
	}
}
