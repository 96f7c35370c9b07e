/*
 * Record with a name, start and end time strings and a liveid, all read-only through getters.
 */
package com.calberia.huangshan.entity;

public class Jmd {
	private String name;
	private String start_time;
	private String end_time;
	private String liveid;

	public String getEnd_time() {
		return end_time;
	}

	public String getLiveid() {
		return liveid;
	}

	public String getName() {
		return name;
	}

	public String getStart_time() {
		return start_time;
	}
}
