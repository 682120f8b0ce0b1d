package com.lanbevio.infomoney.savenews.dto;

import com.lanbevio.infomoney.news.dto.NewsPageDto;

/**
 * One page of the device's saved news: the same shape as any page of news.
 */
public class SaveNewsDto extends NewsPageDto {
}
