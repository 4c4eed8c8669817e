/*
 * Shows an inflated no-data prompt as a separate centred overlay window, sized from dimension
 * resources. Its refresh button closes the prompt and then passes the click to the listener given
 * to setNoOnClickListener. The visible flag changes only inside the synchronized show and hide
 * methods, so the layout is removed from the window manager at most once.
 */
package tv.wan8.smovie.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import tv.wan8.smovie.R;

/**
 * 无数据显示
 */
public class WithOutData implements View.OnClickListener, View.OnKeyListener {

	WindowManager mWindowManager;
	WindowManager.LayoutParams mParams;
	int width;
	int height;
	int x;
	int y;

	private Button refreshBtn;

	/**
	 * Set to true only after addView succeeds and cleared after removeView, so hide skips removing
	 * a view that was never attached.
	 */
	boolean visible = false;
	RelativeLayout wxPromptLayout;
	View.OnClickListener mNoOnclickListener;

	public void setNoOnClickListener(View.OnClickListener noListener) {
		mNoOnclickListener = noListener;
	}

	public WithOutData(Context context, LayoutInflater mLayoutInflater) {

		width = context.getResources().getDimensionPixelSize(R.dimen.exit_width);
		height = context.getResources().getDimensionPixelSize(R.dimen.exit_height);
		x = 0;
		y = 0;

		mParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mParams.width = width;
		mParams.height = height;
		mParams.gravity = Gravity.CENTER;
		mParams.x = x;
		mParams.y = y;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wxPromptLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.withoutdata_weisp, null);
		refreshBtn = (Button) wxPromptLayout.findViewById(R.id.refreshBtn);
		refreshBtn.setOnClickListener(this);
		refreshBtn.setOnKeyListener(this);
	}

	/**
	 * If addView throws, the exception is printed and visible stays false, so a later hide does
	 * nothing.
	 */
	public synchronized void showAtLocationToWindow() {
		try {
			mWindowManager.addView(wxPromptLayout, mParams);
			wxPromptLayout.requestFocus();
			visible = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The overlay is removed before the callback runs, so the listener finds the prompt
		// already gone.
		hide();
		if (v.equals(refreshBtn) && mNoOnclickListener != null) {
			mNoOnclickListener.onClick(v);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key release is handled, so one back press hides the prompt once; returning
		// false leaves the event for other handlers.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			hide();
		}
		return false;
	}

	public synchronized void hide() {
		try {
			if (visible) {
				mWindowManager.removeView(wxPromptLayout);
				visible = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
