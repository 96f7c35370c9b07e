package com.calberia.huangshan.entity;

/**
 * Holds three int values passed together to the constructor, with a setter for each; nothing
 * checks their range.
 */
public class SchoolEntity {
	private int grate_l;
	private int grate_t;
	private int major_type;

	public SchoolEntity(int grate_l, int grate_t, int major_type) {
		this.grate_l = grate_l;
		this.grate_t = grate_t;
		this.major_type = major_type;
	}

	public int getGrate_l() {
		return grate_l;
	}

	public void setGrate_l(int grate_l) {
		this.grate_l = grate_l;
	}

	public int getGrate_t() {
		return grate_t;
	}

	public void setGrate_t(int grate_t) {
		this.grate_t = grate_t;
	}

	public int getMajor_type() {
		return major_type;
	}

	public void setMajor_type(int major_type) {
		this.major_type = major_type;
	}
	
	
}
