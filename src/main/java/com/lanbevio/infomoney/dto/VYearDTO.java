/*
 * Same shape as the month holder: a unit and a value kept as unparsed strings, filled by the
 * constructor or by setters, with no checks on either.
 */
package com.lanbevio.infomoney.dto;

public class VYearDTO {

    private String UNIT;
    private String VALUE;

    public VYearDTO() {
    }

    public VYearDTO(String UNIT, String VALUE) {
        this.UNIT = UNIT;
        this.VALUE = VALUE;
    }

    public String getUNIT() {
        return UNIT;
    }

    public void setUNIT(String UNIT) {
        this.UNIT = UNIT;
    }

    public String getVALUE() {
        return VALUE;
    }

    public void setVALUE(String VALUE) {
        this.VALUE = VALUE;
    }
}
