/*
 * Plain mutable holder for three integers, grade_l, grade_t and major_type, all set together by
 * the one constructor and readable or replaceable one by one through getters and setters.
 */
package com.calberia.huangshan.entity;

public class SchoolEntity {
	private int grade_l;
	private int grade_t;
	private int major_type;

	public SchoolEntity(int grade_l, int grade_t, int major_type) {
		this.grade_l = grade_l;
		this.grade_t = grade_t;
		this.major_type = major_type;
	}

	public int getGrade_l() {
		return grade_l;
	}

	public void setGrade_l(int grade_l) {
		this.grade_l = grade_l;
	}

	public int getGrade_t() {
		return grade_t;
	}

	public void setGrade_t(int grade_t) {
		this.grade_t = grade_t;
	}

	public int getMajor_type() {
		return major_type;
	}

	public void setMajor_type(int major_type) {
		this.major_type = major_type;
	}
	
	
}
