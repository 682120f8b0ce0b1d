/*
 * Holds a unit and a value as plain strings, filled by the two-argument constructor or by setters
 * after the empty one. Nothing is parsed or checked.
 */
package com.lanbevio.infomoney.dto;

public class VMonthDTO {

    private String UNIT;
    private String VALUE;

    public VMonthDTO() {
    }

    public VMonthDTO(String UNIT, String VALUE) {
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
