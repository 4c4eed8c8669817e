/*
 * Holds, for the whole app, the fetched media list, the current position in it and one listener.
 * DoTask clears the list and the position, then loads the list in an AsyncTask. onPostExecute runs
 * on the main thread, stores the result and passes it to the registered listener, which must be
 * set by then.
 */
package tv.wan8.smovie.activity;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import tv.wan8.smovie.dao.MovieDao;
import tv.wan8.smovie.dao.response.note.Medias;

public class MyApp extends Application
{
    private final String tag = "devuser MyApp";
    private Context mContext;
    private Medias medias;
    private int index;

    public Medias getMedias()
    {
        return medias;
    }

    public void setMedias(Medias medias)
    {
        this.medias = medias;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * A single slot: registering a second listener replaces the first.
     */
    private OnGetProgramInfoListener onGetProgramInfoListener;

    public void SetOnGetProgramInfoListener(OnGetProgramInfoListener onGetProgramInfoListener)
    {
        this.onGetProgramInfoListener = onGetProgramInfoListener;
    }

    public void DoProgramListener(Medias medias)
    {
        onGetProgramInfoListener.ReFresh(medias);
    }

    public void DoTask(Context context)
    {
        mContext = context;
        // Cleared before the fetch, so getMedias returns null rather than the old list until the
        // new result arrives.
        index = 0;
        medias = null;
        String channelity = "50811f17069c0aaa1b00006f";
        String[] params = { channelity, "100", "1" };
        new GetVideoUrl().execute(params);
    }

    public void finish()
    {
        medias = null;
    }

    private class GetVideoUrl extends AsyncTask<String, Void, Medias>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Medias doInBackground(String... params)
        {
            // Runs off the main thread; a null result is stored and forwarded unchanged.
            return new MovieDao().getMedias();
        }

        @Override
        protected void onPostExecute(Medias result)
        {
            medias = result;
            DoProgramListener(medias);
        }
    }
}
