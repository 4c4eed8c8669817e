/*
 * Holds the film list by reference, without copying it; getMedias returns null until setMedias is
 * called.
 */
package tv.wan8.smovie.dao.response.note;

import java.util.List;

import tv.wan8.smovie.dao.response.bean.MediaBean;

/**
 * The fetched movie list.
 */
public class Medias {
	private List<MediaBean> medias;

	public List<MediaBean> getMedias() {
		return medias;
	}

	public void setMedias(List<MediaBean> medias) {
		this.medias = medias;
	}
}
