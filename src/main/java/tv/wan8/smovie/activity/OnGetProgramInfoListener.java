/*
 * Callback that receives the fetched media list when loading ends.
 */
package tv.wan8.smovie.activity;

import tv.wan8.smovie.dao.response.note.Medias;

public interface OnGetProgramInfoListener {
	public void ReFresh(Medias medias);
}
