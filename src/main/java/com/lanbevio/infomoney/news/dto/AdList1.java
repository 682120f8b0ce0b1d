package com.lanbevio.infomoney.news.dto;

/**
 * Marks the place of the first in-list ad (a native content ad) in a news list.
 */
public class AdList1 {
}
