/*
 * Holds one cached quote record as a flat set of short-named fields, each returned exactly as last
 * set with no conversion or checks. Only Java's default constructor exists, so every field starts
 * null, or false for the single boolean, and is filled one setter at a time. Of the 33 fields, 9
 * are String, 5 Long, 18 Float and 1 boolean.
 */
package com.lanbevio.infomoney.dto;

public class CachedQuotesDTO {

    private String BB;
    /**
     * Float fields are boxed, so an unset value reads null and unboxing it into a float throws
     * NullPointerException. Float keeps about seven significant digits: 123456.78 is held as
     * 123456.78125.
     */
    private Float BPB;
    private Float BPS;
    private String BS;
    private String DT;
    /**
     * Long fields are boxed as well, so CI, QT, QTT, SI and TR read null until set.
     */
    private Long CI;
    private Float DayVaration;
    /**
     * The only primitive field; it reads false when never set, so unset and false look the same.
     */
    private boolean II;
    private String NA;
    private String MC;
    private Float PA;
    private Float PC;
    private Float PH;
    private Float PL;
    private Float PO;
    private Float PR;
    private String QGI;
    private String QGS;
    private Long QT;
    private Long QTT;
    private String SC;
    private Long SI;
    private String TS;
    private Long TR;
    private Float V30D;
    private Float V360D;
    private Float V7D;
    private Float VD;
    private Float VM;
    private Float VT;
    private Float VTT;
    private Float VW;
    private Float VY;

    public String getBB() {
        return BB;
    }

    /**
     * The parameter has the field's name and shadows it, so this. is required; BB = BB would
     * assign the parameter to itself and leave the field unchanged. The same holds for each setter
     * written with this.
     */
    public void setBB(String BB) {
        this.BB = BB;
    }

    public Float getBPB() {
        return BPB;
    }

    public void setBPB(Float BPB) {
        this.BPB = BPB;
    }

    public Float getBPS() {
        return BPS;
    }

    public void setBPS(Float BPS) {
        this.BPS = BPS;
    }

    public String getBS() {
        return BS;
    }

    public void setBS(String BS) {
        this.BS = BS;
    }

    public Long getCI() {
        return CI;
    }

    public void setCI(Long CI) {
        this.CI = CI;
    }

    public Float getDayVaration() {
        return DayVaration;
    }

    /**
     * The parameter differs from the field in case, so the bare name already means the field; the
     * setters for V30D, V360D and V7D work the same way.
     */
    public void setDayVaration(Float dayVaration) {
        DayVaration = dayVaration;
    }

    public String getDT() {
        return DT;
    }

    public void setDT(String DT) {
        this.DT = DT;
    }

    /**
     * Boolean getter, so it takes the is prefix instead of get.
     */
    public boolean isII() {
        return II;
    }

    public void setII(boolean II) {
        this.II = II;
    }

    public String getNA() {
        return NA;
    }

    public void setNA(String NA) {
        this.NA = NA;
    }

    public String getMC() {
        return MC;
    }

    public void setMC(String MC) {
        this.MC = MC;
    }

    public Float getPA() {
        return PA;
    }

    public void setPA(Float PA) {
        this.PA = PA;
    }

    public Float getPC() {
        return PC;
    }

    public void setPC(Float PC) {
        this.PC = PC;
    }

    public Float getPH() {
        return PH;
    }

    public void setPH(Float PH) {
        this.PH = PH;
    }

    public Float getPL() {
        return PL;
    }

    public void setPL(Float PL) {
        this.PL = PL;
    }

    public Float getPO() {
        return PO;
    }

    public void setPO(Float PO) {
        this.PO = PO;
    }

    public Float getPR() {
        return PR;
    }

    public void setPR(Float PR) {
        this.PR = PR;
    }

    public String getQGI() {
        return QGI;
    }

    public void setQGI(String QGI) {
        this.QGI = QGI;
    }

    public String getQGS() {
        return QGS;
    }

    public void setQGS(String QGS) {
        this.QGS = QGS;
    }

    public Long getQT() {
        return QT;
    }

    public void setQT(Long QT) {
        this.QT = QT;
    }

    public Long getQTT() {
        return QTT;
    }

    public void setQTT(Long QTT) {
        this.QTT = QTT;
    }

    public String getSC() {
        return SC;
    }

    public void setSC(String SC) {
        this.SC = SC;
    }

    public Long getSI() {
        return SI;
    }

    public void setSI(Long SI) {
        this.SI = SI;
    }

    public String getTS() {
        return TS;
    }

    public void setTS(String TS) {
        this.TS = TS;
    }

    public Long getTR() {
        return TR;
    }

    public void setTR(Long TR) {
        this.TR = TR;
    }

    public Float getV30D() {
        return V30D;
    }

    public void setV30D(Float v30D) {
        V30D = v30D;
    }

    public Float getV360D() {
        return V360D;
    }

    public void setV360D(Float v360D) {
        V360D = v360D;
    }

    public Float getV7D() {
        return V7D;
    }

    public void setV7D(Float v7D) {
        V7D = v7D;
    }

    public Float getVD() {
        return VD;
    }

    public void setVD(Float VD) {
        this.VD = VD;
    }

    public Float getVM() {
        return VM;
    }

    public void setVM(Float VM) {
        this.VM = VM;
    }

    public Float getVT() {
        return VT;
    }

    public void setVT(Float VT) {
        this.VT = VT;
    }

    public Float getVTT() {
        return VTT;
    }

    public void setVTT(Float VTT) {
        this.VTT = VTT;
    }

    public Float getVW() {
        return VW;
    }

    public void setVW(Float VW) {
        this.VW = VW;
    }

    public Float getVY() {
        return VY;
    }

    public void setVY(Float VY) {
        this.VY = VY;
    }
}
