/*
 * Groups three variation figures as strings exactly as supplied. Nothing converts them to numbers,
 * so callers must parse them and must handle any null or malformed text themselves. The empty
 * constructor leaves all three null.
 */
package com.lanbevio.infomoney.dto;

public class VariationDTO {

    private String var12m;
    private String varMonth;
    private String varYear;

    public VariationDTO() {
    }

    public VariationDTO(String var12m, String varMonth, String varYear) {
        this.var12m = var12m;
        this.varMonth = varMonth;
        this.varYear = varYear;
    }

    public String getVar12m() {
        return var12m;
    }

    public void setVar12m(String var12m) {
        this.var12m = var12m;
    }

    public String getVarMonth() {
        return varMonth;
    }

    public void setVarMonth(String varMonth) {
        this.varMonth = varMonth;
    }

    public String getVarYear() {
        return varYear;
    }

    public void setVarYear(String varYear) {
        this.varYear = varYear;
    }
}
