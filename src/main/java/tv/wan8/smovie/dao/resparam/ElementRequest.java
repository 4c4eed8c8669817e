package tv.wan8.smovie.dao.resparam;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tv.wan8.smovie.dao.MovieDao;
import tv.wan8.smovie.dao.net.XMLParser;
import tv.wan8.smovie.dao.response.bean.MediaBean;
import tv.wan8.smovie.dao.response.note.Medias;

/**
 * Singleton that fetches the movie XML from URL and maps each "movie" element to a MediaBean.
 */
public class ElementRequest {
    // The same movie-list address as MovieDao, read from the same setting.
    static final String URL = MovieDao.URL;
	                          
	// XML node keys
	static final String KEY_MOVIE = "movie";
	static final String KEY_NAME = "name";
	static final String KEY_URL = "url";
	static final String KEY_THUMB = "thumb";
	static final String KEY_ACTOR = "actor";
	static final String KEY_TAG = "tag";
	static final String KEY_COUNTRY = "country";
	static final String KEY_RELEASE = "release";
	static final String KEY_DOUBAN = "douban";
	static final String KEY_IMDB = "imdb";
	static final String KEY_UPDATED_AT = "updated_at";
	static final String KEY_DESCRIPTION = "description";
	private static ElementRequest elementRequest;
	String xml = null;
	Medias medias = new Medias();
	ArrayList<MediaBean> listBean = new ArrayList<MediaBean>();
	// instantiate our XMLParser class
	XMLParser parser = new XMLParser();
	private ElementRequest() {
	}
	/**
	 * 返回 ElementRequest的唯一实例
	 * 
	 * @return ElementRequest实例
	 * */
	public static ElementRequest getInstance() {
		// Created on the first call; every later call returns that same instance.
		if (elementRequest == null) {
			elementRequest = new ElementRequest();
		}
		return elementRequest;
	}

	public Medias getMedias()  {
		try {
			// A failed fetch is only printed. xml then keeps its earlier value, which is null on
			// the first call.
			xml = parser.getContent(URL);
		} catch (Exception e1) {
			e1.printStackTrace();
		} // getting XML from URL
		// 从xml中取得参数信息放到element中
		Document doc = parser.getDomElement(xml);//读取xml到DOM
		// Returns null when no document is built. A document with no "movie" elements yields a
		// Medias with an empty list.
		if (doc != null) {
			NodeList nl = doc.getElementsByTagName(KEY_MOVIE);//定位movie
			listBean = new ArrayList<MediaBean>();
			// 遍历每个movie节点
			for (int i = 0; i < nl.getLength(); i++) {	
				Element e = (Element) nl.item(i);//转为Element				
				// 取各子节点内容
				MediaBean mediaBean=new MediaBean();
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
				// Beans are appended to a fresh list for each document, and medias wraps that
				// list.
				listBean.add(mediaBean);
		}
			medias.setMedias(listBean);
			return medias;
	} else
		return null;
   }
}
