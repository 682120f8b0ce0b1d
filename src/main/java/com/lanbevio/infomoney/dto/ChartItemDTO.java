/*
 * One chart point: a date kept as text and a price as a boxed Float, which reads null when unset
 * and is never parsed or checked here.
 */
package com.lanbevio.infomoney.dto;

public class ChartItemDTO {
    private String Date;
    private Float Price;

    public ChartItemDTO() {
    }

    public ChartItemDTO(String date, Float price) {
        Date = date;
        Price = price;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public Float getPrice() {
        return Price;
    }

    public void setPrice(Float price) {
        Price = price;
    }
}
