/*
 * Wraps a list of ProgramDto entries in a single field, exposed through one getter and one setter.
 */
package com.lanbevio.infomoney.videos.dto;

import java.util.ArrayList;

public class ProgramsDto {

	private ArrayList<ProgramDto> programs;

	public ArrayList<ProgramDto> getPrograms() {
		return programs;
	}

	public void setPrograms(ArrayList<ProgramDto> programs) {
		this.programs = programs;
	}
	
	
}
