/*
 * Downloads the movie-list XML from URL through XMLParser, builds a DOM from it and turns every
 * movie element into a MediaBean filled from child tags read by name. getMedias returns null when
 * no document is produced; otherwise it returns a Medias holding the beans in document order.
 */
package tv.wan8.smovie.dao;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tv.wan8.smovie.dao.net.XMLParser;
import tv.wan8.smovie.dao.response.bean.MediaBean;
import tv.wan8.smovie.dao.response.note.Medias;

public class MovieDao {

	// The movie-list address; the system property smovie.movie.url points it elsewhere.
	public static final String URL = System.getProperty("smovie.movie.url", "http://movies.example/movie.xml");
	static final String KEY_DESCRIPTION = "description";
	static final String KEY_UPDATED_AT = "updated_at";
	static final String KEY_IMDB = "imdb";
	static final String KEY_DOUBAN = "douban";
	static final String KEY_RELEASE = "release";
	static final String KEY_COUNTRY = "country";
	static final String KEY_TAG = "tag";
	static final String KEY_ACTOR = "actor";
	static final String KEY_THUMB = "thumb";
	static final String KEY_URL = "url";
	static final String KEY_NAME = "name";
	static final String KEY_MOVIE = "movie";

	/**
	 * This field is kept across calls, so when getContent throws, getMedias parses whatever text
	 * an earlier call stored here, or null on the first call.
	 */
	String xml = null;
	XMLParser parser;

	public MovieDao() {
		parser = new XMLParser();
	}

	public Medias getMedias() {
		Medias medias = new Medias();
		ArrayList<MediaBean> listBean = new ArrayList<MediaBean>();
		try {
			xml = parser.getContent(URL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Document doc = parser.getDomElement(xml);
		if (doc == null) {
			// Callers must check for null, which marks a failed parse, while a document with no
			// movie elements gives an empty list.
			medias = null;
		} else {
			NodeList nl = doc.getElementsByTagName(KEY_MOVIE);
			// Each element gets its own bean; for example, three movie elements give a three-item
			// list in the same order.
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				MediaBean mediaBean = new MediaBean();
				mediaBean.setMediaName(parser.getValue(e, KEY_NAME));
				mediaBean.setMediaUrl(parser.getValue(e, KEY_URL));
				mediaBean.setPicUrl(parser.getValue(e, KEY_THUMB));
				mediaBean.setActor(parser.getValue(e, "actors"));
				mediaBean.setTag(parser.getValue(e, "tags"));
				mediaBean.setCountry(parser.getValue(e, KEY_COUNTRY));
				mediaBean.setRelease(parser.getValue(e, KEY_RELEASE));
				mediaBean.setDouban(parser.getValue(e, KEY_DOUBAN));
				mediaBean.setImdb(parser.getValue(e, KEY_IMDB));
				mediaBean.setUpdated_at(parser.getValue(e, KEY_UPDATED_AT));
				mediaBean.setDescription(parser.getValue(e, KEY_DESCRIPTION));
				listBean.add(mediaBean);
			}
			medias.setMedias(listBean);
		}
		return medias;
	}

}
