/*
 * Shows a custom dialog that offers the app update described by an UpdateResponse.
 * showUpdateDialog creates and shows the dialog, fills in the version text and wires both buttons.
 * Either button closes the dialog, and Download first starts the library's download for the same
 * response. isShowing tracks whether the dialog is open, and the caller's dismiss listener runs
 * each time it closes.
 */
package tv.wan8.smovie.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import tv.wan8.smovie.R;

public class UpdateApplication {
    public static final String TAG = UpdateApplication.class.getSimpleName();
    private Context context;
    private TextView contentTX;
    boolean isShowing; // 是否在显示

    private Button downloadBtn;
    private Button cancelBtn;

    private AlertDialog updateDialog;
    private UpdateResponse updateInfo;

    public void showUpdateDialog(Context context, final UpdateResponse resInfo, final DialogInterface.OnDismissListener disLisen) {
        this.context = context;
        this.updateInfo = resInfo;

        updateDialog = new AlertDialog.Builder(context).create();
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowing = false;
                if (disLisen != null) {
                    disLisen.onDismiss(dialog);
                }
            }
        });
        // The layout is set after show() because an AlertDialog installs its own content when it
        // is first shown, which would replace a view set earlier.
        updateDialog.show();
        isShowing = true;
        Window window = updateDialog.getWindow();
        window.setContentView(R.layout.update_view);
        contentTX = (TextView) window.findViewById(R.id.updateview_content);
        try {
            if (updateInfo != null) {
                Log.e(TAG, "updateInfo version=" + updateInfo.version);
            }
            // If updateInfo is null, the exception is caught and printed, and the layout's default
            // text stays.
            contentTX.setText(context.getResources().getString(R.string.umeng_version) + updateInfo.version);
        } catch (NullPointerException nex) {
            nex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 立即更新
        downloadBtn = (Button) window.findViewById(R.id.updateview_download);
        downloadBtn.setOnClickListener(new UpdateOnClickListener());
        // 取消更新
        cancelBtn = (Button) window.findViewById(R.id.updateview_cancel);
        cancelBtn.setOnClickListener(new UpdateOnClickListener());
    }

    private class UpdateOnClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 立即更新
            if (v.getId() == downloadBtn.getId()) {
                UmengUpdateAgent.startDownload(context, updateInfo);
            }
            // 取消更新: only closes the dialog
            else if (v.getId() == cancelBtn.getId()) {
            }

            // Set here as well as in the dismiss listener, because the dismiss callback runs
            // later; this way isShowing reads false right after the click.
            isShowing = false;
            updateDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

}
