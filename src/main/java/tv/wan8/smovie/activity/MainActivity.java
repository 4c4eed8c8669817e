/*
 * Shows one movie at a time from a list loaded by the shared MyApp object. It asks MyApp to load
 * the list, and when MyApp's listener fires it fills in the name, actor, type, description, date,
 * ratings and poster for the entry at MyApp's index. Next steps that index round the list, and
 * Play opens the player and redraws the screen if the player returns RESULT_OK. A spinner shows
 * while loading and is hidden by message 0 on the handler. On start it also runs an update check,
 * and a "has update" status opens a custom dialog.
 */
package tv.wan8.smovie.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;

import tv.wan8.smovie.R;
import tv.wan8.smovie.dao.response.bean.MediaBean;
import tv.wan8.smovie.dao.response.note.Medias;
import tv.wan8.smovie.tools.BitmapManager;

public class MainActivity extends Activity implements View.OnClickListener
{
    private Context context;
    private TextView txtName;
    private TextView txtActor;
    private TextView txtType;
    private TextView txtDescribe;
    private TextView txtData;
    private TextView txtComment;
    private Button btnPlay;
    private Button btnPlayNext;
    private ProgressBar progress;
    private MyApp appState;
    private LinearLayout layout;
    private BitmapManager bitmapManager;
    private List<MediaBean> list;
    /**
     * Local copy of the position only: refreshView reloads it from MyApp, so MyApp's index is the
     * one that decides which entry is shown.
     */
    private int index = 0;
    /**
     * The "has update" status opens the dialog only while this is true; it starts true and nothing
     * in this class changes it.
     */
    private boolean updateFlag = true; // 是否友盟升级更新

    /**
     * Non-null only while an update dialog exists; that dialog's dismiss callback clears it.
     */
    private UpdateApplication updateApplication; // 更新对象

    private WithOutData withOutData; // 无数据提示

    /**
     * Request code for the player, matched again in onActivityResult.
     */
    private final int REQUEST_BACK = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        bitmapManager = new BitmapManager();
        // ---友盟---
        MobclickAgent.onError(this); // 错误日志
        // ---执行升级操作---
        uUpdateApp();
        layout = (LinearLayout) findViewById(R.id.mian_movie_pic);
        txtName = (TextView) findViewById(R.id.main_movie_name);
        txtComment = (TextView) findViewById(R.id.main_movie_comment);
        txtActor = (TextView) findViewById(R.id.main_movie_actor);
        txtType = (TextView) findViewById(R.id.main_movie_type);
        txtDescribe = (TextView) findViewById(R.id.main_movie_describe);
        txtData = (TextView) findViewById(R.id.main_movie_data);
        btnPlay = (Button) findViewById(R.id.main_movie_play);
        progress = (ProgressBar) findViewById(R.id.main_movie_loading);
        btnPlay.setOnClickListener(this);
        btnPlayNext = (Button) findViewById(R.id.main_movie_play_next);
        btnPlayNext.setOnClickListener(this);
        appState = ((MyApp) getApplicationContext());
        // Popup shown when a fetch returns no list; its refresh button starts the fetch again.
        withOutData = new WithOutData(context, getLayoutInflater());
        // Refresh fetches the list again; the listener below fills the screen when it arrives.
        withOutData.setNoOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                progress.setVisibility(View.VISIBLE);
                appState.DoTask(context);
            }
        });
        // Starting the task before the listener is attached still works: onPostExecute runs on the
        // main thread, so it cannot run until onCreate has returned and the listener is set.
        appState.DoTask(context);
        appState.SetOnGetProgramInfoListener(new OnGetProgramInfoListener()
        {
            @Override
            public void ReFresh(Medias medias)
            {
                // The medias argument is not read; MyApp has already stored the result, so both
                // that object and its inner list are null-checked there.
                if(appState.getMedias() != null && appState.getMedias().getMedias() != null)
                {
                    list = appState.getMedias().getMedias();
                    // MyApp.DoTask has also reset its own index to 0, and refreshView reads the
                    // index back from MyApp.
                    index = 0;
                    refreshView();
                    btnPlay.setClickable(true);
                    btnPlayNext.setClickable(true);
                }
                else
                {
                    Toast.makeText(context, getResources().getString(R.string.without_data), Toast.LENGTH_SHORT).show();
                    // Message 0 hides the spinner; no entry will be drawn on this path.
                    handler.sendEmptyMessage(0);
                    withOutData.showAtLocationToWindow();

                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this); // 页面停留
        MobclickAgent.onEvent(context, "mian_total"); // 页面访问次数,帐户激活数
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears MyApp's stored medias and closes the no-data popup, which is tied to this
        // activity's window.
        appState.finish();
        withOutData.hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == REQUEST_BACK)
        {
            if(resultCode == RESULT_OK)
            {
                // On RESULT_OK the screen is redrawn from MyApp's current index, so a position
                // stored there while the player was open is shown; any other result leaves the
                // screen unchanged.
                refreshView();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        // list is set only after a successful fetch, so until then both buttons only show a toast.
        if(list == null)
        {
            Toast.makeText(context, getResources().getString(R.string.without_data_click), Toast.LENGTH_SHORT).show();
        }
        else
        {
            switch(v.getId())
            {
            // 播放
                case R.id.main_movie_play:
                    Intent intentPlay = new Intent(this, VideoPlayerActivity.class);
                    startActivityForResult(intentPlay, REQUEST_BACK);
                    break;
                case R.id.main_movie_play_next:
                    // Wraps around: with 3 entries, index 2 becomes 3, which resets to 0, so Next
                    // on the last entry shows the first. The new value is stored in MyApp before
                    // refreshView, because refreshView reads it from there.
                    index++;
                    if(index >= list.size())
                    {
                        index = 0;
                    }
                    appState.setIndex(index);
                    refreshView();
                    break;
                default:
                    break;
            }
        }
    }

    private void refreshView()
    {
        // Drops any pending hide message from an earlier load so it cannot hide the spinner shown
        // for this one.
        handler.removeMessages(0);
        progress.setVisibility(View.VISIBLE);
        // Every list.get below uses this index, so it must lie within the list.
        index = appState.getIndex();
        txtName.setText(list.get(index).getMediaName());
        txtName.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        txtActor.setText(getResources().getString(R.string.main_actor) + list.get(index).getActor());
        txtType.setText(getResources().getString(R.string.main_type) + list.get(index).getTag());
        txtDescribe.setText(list.get(index).getDescription());
        // Cuts the first five characters and turns dashes into dots, so a value shaped yyyy-MM-dd
        // shows as MM.dd.
        txtData.setText(list.get(index).getUpdated_at().substring(5, list.get(index).getUpdated_at().length()).replace("-", "."));
        txtComment.setText(getResources().getString(R.string.main_douban) + list.get(index).getDouban() + " / IMDB" + list.get(index).getImdb());
        // Default poster, passed to the loader together with the handler and the target layout.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.big_default);
        bitmapManager.loadBitmap(handler, list.get(index).getPicUrl(), layout, bmp, true);
    }

    /**
     * 友盟升级
     */
    private void uUpdateApp()
    {
        // The check runs on any network, without delta patches and without the library's own
        // popup, so the listener below decides what the user sees.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setDeltaUpdate(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
        {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
            {

                // updateInfo can be null, so the version is logged only when it is present.
                if(updateInfo != null)
                    Log.e("uUpdateApp", "onUpdateReturned updateStatus =" + updateStatus + " updateInfo version =" + updateInfo.version);

                switch(updateStatus)
                {
                    case 0: // has update
                        if(updateFlag)
                        {
                            updateApplication = new UpdateApplication();
                            updateApplication.showUpdateDialog(context, updateInfo, new DialogInterface.OnDismissListener()
                            {

                                @Override
                                public void onDismiss(DialogInterface dialog)
                                {
                                    updateApplication = null;
                                }
                            });
                        }
                        break;
                    case 2: // none wifi
                        Toast.makeText(context, getResources().getString(R.string.umeng_load_wifi), Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(context, getResources().getString(R.string.umeng_load_error), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Created while the activity is being built on the main thread, so it can touch views. Message
     * 0 is the only one handled, and it hides the loading spinner.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 0:
                    progress.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
