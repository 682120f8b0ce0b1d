/*
 * Describes one page of a paged video listing: the videos on that page in lstVideos, plus the page
 * number, page size in Take, total pages and total items, all ints that stay 0 until set.
 */
package com.lanbevio.infomoney.videos.dto;

import java.util.ArrayList;

public class VideosPageDto {
	
	private ArrayList<VideoDto> lstVideos;
	private int TotalPages;
	private int TotalItems;
	private int Take;
	private int Page;
	
	
	public ArrayList<VideoDto> getLstVideos() {
		return lstVideos;
	}
	public void setLstVideos(ArrayList<VideoDto> lstVideos) {
		this.lstVideos = lstVideos;
	}
	public int getTotalPages() {
		return TotalPages;
	}
	public void setTotalPages(int totalPages) {
		TotalPages = totalPages;
	}
	public int getTotalItems() {
		return TotalItems;
	}
	public void setTotalItems(int totalItems) {
		TotalItems = totalItems;
	}
	public int getPage() {
		return Page;
	}
	public void setPage(int page) {
		Page = page;
	}
	public int getTake() {
		return Take;
	}
	public void setTake(int take) {
		Take = take;
	}
	
	
}
