package com.lanbevio.infomoney.news.dto;

/**
 * Marks the place of the second in-list ad (a banner) in a news list.
 */
public class AdList2 {
}
