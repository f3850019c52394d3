/*
 * Shows a two-button dialog whose message, button texts and analytics id and label come from
 * intent extras. Confirming submits an analytics event, calls SystemUtil's download helper and
 * then closes; cancelling just closes. onCreate reads the extras and finds the views before
 * initViews, which needs both.
 */
package com.nd.shortcut.shortcutslot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.analytics.AnalyticsHandler;
import com.nd.shortcut.shortcutslot.util.SystemUtil;

/**
 * 弹窗
 */
public class DialogActivity extends Activity {

	private TextView tvMsg;// 提示信息
	private TextView btOk;// 确定
	private TextView btCancel;// 取消
	private int analyticsId;// 统计ID
	private String analyticsLabel;// 统计标签
	private String dialogMsg;// msg
	private String dialogPosText;// ok 文字
	private String dialogNegText;// cancel 文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_slot_dialog);
		getIntentExtras();
		findViews();
		initViews();
	}

	private void initViews() {
		btOk.setText(dialogPosText);
		btCancel.setText(dialogNegText);
		tvMsg.setText(dialogMsg);

		btOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exact empty label sends the id alone; a missing label extra is null, so
				// it takes the labelled call with null.
				if ("".equals(analyticsLabel)) {
					AnalyticsHandler.submitEvent(DialogActivity.this,
							analyticsId);
				} else {
					AnalyticsHandler.submitEvent(DialogActivity.this,
							analyticsId, analyticsLabel);
				}
				// Runs after the event is submitted and before the activity finishes.
				SystemUtil.download91Launcher(DialogActivity.this);
				finish();
			}
		});

		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	private void findViews() {
		tvMsg = (TextView) findViewById(R.id.tv_msg);
		btOk = (TextView) findViewById(R.id.bt_ok);
		btCancel = (TextView) findViewById(R.id.bt_cancel);

	}

	private void getIntentExtras() {
		// Missing extras give an analytics id of 0 and null strings.
		Intent myIntent = getIntent();
		// 获取统计ID
		analyticsId = myIntent.getIntExtra("analytics_Id", 0);
		// 获取统计标签
		analyticsLabel = myIntent.getStringExtra("analytics_label");
		// 获取提示信息
		dialogMsg = myIntent.getStringExtra("dialog_message");
		// 获取确定按钮文字
		dialogPosText = myIntent.getStringExtra("dialog_positive");
		// 获取取消按钮文字
		dialogNegText = myIntent.getStringExtra("dialog_negative");

	}
}
