/*
 * Record of one download task on the detail screen: kind, total, file path, page URL, name, type,
 * size info, state and an extras map.
 */
package cn.elvetro.manga.hd;

import java.util.HashMap;

import cn.elvetro.manga.logic.SizeMap;

final class DetailTaskInfo {
	final ActivityDetail activity;
	
	public int kind;
	public int total;
	
	public String path;
	public String url;
	public String name;
	
	public int type;
	public SizeMap info;
	
	public HashMap extras;
	
	public int state;
	
  public DetailTaskInfo(ActivityDetail activity,
  		int kind, 
  		int total, 
  		String path,
  		String wholePageUrl,
  		String name,
  		int type,
  		SizeMap info,
  		int state) {
  	this.activity = activity;
  	
  	// Extras starts as an empty map for each instance; every other field is copied straight from
  	// the arguments, with wholePageUrl stored as url.
  	this.extras = new HashMap();
  	
  	this.kind = kind;
  	this.total = total;
  	
  	this.path = path;
  	this.url = wholePageUrl;
  	this.name = name;
  	
  	this.type = type;
  	this.info = info;
  	
  	this.state = state;
  	
  }
}
