package com.telsario.reader.android.guess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsario.reader.android.BroadcastHelper;
import com.telsario.reader.android.comm.MessageCountLoader;

/**
 * The messages tab. Once it exists it keeps the handed count view up to date: it loads the
 * count when its view is made and again on every user-info broadcast.
 */
public class CustomerMsgFragment extends Fragment {
	private final TextView msgCount;

	public CustomerMsgFragment(TextView msgCount) {
		this.msgCount = msgCount;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BroadcastHelper.registerUserInfoReceiver(getActivity(), new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loadMessageCount();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView textView = new TextView(getActivity());
		textView.setText("系统消息");
		textView.setPadding(20, 20, 20, 20);
		loadMessageCount();
		return textView;
	}

	private void loadMessageCount() {
		MessageCountLoader.getInstance().loadMessageCount(getActivity(), null, msgCount);
	}
}
