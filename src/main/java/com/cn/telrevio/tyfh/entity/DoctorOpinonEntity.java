/*
 * Holds one opinion record as five public strings (doctor name, date, face image, opinion name and
 * content), each with a getter and setter that store the value unchanged.
 */
package com.cn.telrevio.tyfh.entity;

public class DoctorOpinonEntity {

	public String doctor_name;
	public String date;
	public String doctor_face;
	public String opinion_name;
	public String opinion_content;
	public String getDoctor_face() {
		return doctor_face;
	}
	public void setDoctor_face(String doctor_face) {
		this.doctor_face = doctor_face;
	}
	public String getOpinion_name() {
		return opinion_name;
	}
	public void setOpinion_name(String opinion_name) {
		this.opinion_name = opinion_name;
	}
	public String getOpinion_content() {
		return opinion_content;
	}
	public void setOpinion_content(String opinion_content) {
		this.opinion_content = opinion_content;
	}
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * The accessors for doctor_name are named getDoctor_nameString and setDoctor_nameString; there
	 * is no getDoctor_name.
	 */
	public String getDoctor_nameString() {
		return doctor_name;
	}
	public void setDoctor_nameString(String doctor_name) {
		this.doctor_name = doctor_name;
	}
	/**
	 * Prints only the face, opinion name and content; the doctor name and date are left out.
	 */
	@Override
	public String toString() {
		return "DoctorOpinonEntity [doctor_face=" + doctor_face
				+ ", opinion_name=" + opinion_name + ", opinion_content="
				+ opinion_content + "]";
	}
	
	
	
}
