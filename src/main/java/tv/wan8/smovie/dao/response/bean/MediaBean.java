/*
 * A plain holder for one film: eleven String fields, each with a getter and a setter. None of them
 * is checked or converted, and any field stays null until it is set.
 */
package tv.wan8.smovie.dao.response.bean;

/**
 * One film of the movie list, as read from a "movie" element.
 */
public class MediaBean {
	private String mediaName;
	private String mediaUrl;
	private String picUrl;
	private String actor;
	private String tag;
	private String country;
	private String release;
	/**
	 * Holds the rating as text, for example "7.4". HomeScreenTest expects it exactly as written in
	 * the list.
	 */
	private String douban;
	/**
	 * Also kept as text, for example "7.0". The home screen joins it with douban into a single
	 * line.
	 */
	private String imdb;
	/**
	 * Holds the update time as read, without parsing. The home screen shows a shortened form of
	 * it.
	 */
	private String updated_at;
	/**
	 * Holds the film's synopsis, shown unchanged on the home screen.
	 */
	private String description;

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public String getDouban() {
		return douban;
	}

	public void setDouban(String douban) {
		this.douban = douban;
	}

	public String getImdb() {
		return imdb;
	}

	public void setImdb(String imdb) {
		this.imdb = imdb;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
