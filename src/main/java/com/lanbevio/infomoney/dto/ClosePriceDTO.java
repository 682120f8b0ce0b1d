/*
 * Pairs a unit and a value as text; unlike CurrentPriceDTO and CurrentChangeDTO, its getUNIT
 * returns the stored unit as is, null or empty included.
 */
package com.lanbevio.infomoney.dto;

public class ClosePriceDTO {
    private String UNIT;
    private String VALUE;

    public ClosePriceDTO() {
    }

    public ClosePriceDTO(String unit, String value) {
        UNIT = unit;
        VALUE = value;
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
