/*
 * Serializable value holder for a score category name and the lower and upper bounds of its score
 * range, kept as strings as given.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

public class Score implements BaseEntity,Serializable {
	
	/**
	 * A fixed version id, so serialized instances keep matching this class while its fields stay
	 * the same.
	 */
	private static final long serialVersionUID = 1L;

	private String name;			// 成绩类型名称
	private String gradeLow;		// 分数区间下限
	private String gradeUp;			// 分数区间上限
	
	public Score(String name,String gradeLow,String gradeUp){
		this.name = name;
		this.gradeLow = gradeLow;
		this.gradeUp = gradeUp;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGradeLow() {
		return gradeLow;
	}

	public void setGradeLow(String gradeLow) {
		this.gradeLow = gradeLow;
	}

	public String getGradeUp() {
		return gradeUp;
	}

	public void setGradeUp(String gradeUp) {
		this.gradeUp = gradeUp;
	}

	@Override
	public String toString() {
		return "Score [name=" + name + ", gradeLow=" + gradeLow + ", gradeUp="
				+ gradeUp + "]";
	}
	
}
