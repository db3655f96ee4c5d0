/*
 * Compares a server version code with the running app's code and, if the server's is higher, shows
 * a dialog whose positive button opens the download address through ACTION_VIEW. With force equal
 * to 1 the dialog has no negative button and cannot be cancelled. Its positive button is also
 * rewired after show, so tapping it downloads while the dialog stays open.
 */
package com.belriria.huishenghuo.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belriria.huishenghuo.application.AppCore;

/**
 * 版本更新: 服务器版本较新时提示下载, 强制更新时对话框无法关闭
 */
public class UpdateManager {
	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdate(int force, int versionCode, final String downloadUrl) {
		// Equal codes count as up to date; for example server 12 against app 12 returns without a
		// dialog.
		if (versionCode <= AppCore.getInstance().getVersionCode()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("发现新版本").setMessage("有新版本可以下载,是否立即更新?")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(downloadUrl);
					}
				});
		if (force != 1) {
			builder.setNegativeButton("以后再说", null);
		}
		AlertDialog dialog = builder.setCancelable(force != 1).create();
		dialog.show();
		// getButton only returns the button after show, so this replacement has to follow show().
		// The new listener skips the dialog's automatic dismiss.
		if (force == 1) {
			// 强制更新: 点击下载后对话框仍然保留
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					download(downloadUrl);
				}
			});
		}
	}

	private void download(String downloadUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		// NEW_TASK lets the view intent start even when the stored context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
