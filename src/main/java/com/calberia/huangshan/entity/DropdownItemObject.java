/*
 * Public-field holder for a dropdown entry: display text, an id and a channel name, plus either a
 * Channel or a SchoolEntity depending on which constructor is used, while the other stays null.
 */
package com.calberia.huangshan.entity;

public class DropdownItemObject {
	
	public String text;
	public int id;
	public Channel channel;
	public String channelname;
	
	public DropdownItemObject(String text,int id,Channel channel,String channelname){
		this.text = text;
		this.id = id;
		this.value = value;
		this.channel = channel;
		this.channelname = channelname;
	}
	public DropdownItemObject(String text,int id,SchoolEntity schoolentity,String channelname){
		this.text = text;
		this.id = id;
		this.schoolentity = schoolentity;
		this.channelname = channelname;
	}
	
	public String value;
	public String suffix;
	public SchoolEntity schoolentity;
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	
}
