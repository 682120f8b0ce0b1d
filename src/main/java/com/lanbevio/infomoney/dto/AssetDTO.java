/*
 * Carries one asset's identity, quote text, news and nested info blocks; it stores and returns
 * references and computes nothing. Unset fields hold Java defaults, so the Long, String, list and
 * nested-object fields read null and the two booleans read false. The full constructor fills
 * fifteen fields in one call, while LastQuote, buySell, variation and ListNews can only be filled
 * through their setters.
 */
package com.lanbevio.infomoney.dto;

import java.util.ArrayList;

/**
 * Plain holder for one asset. Nothing is validated or converted, and each field is exactly what
 * was last set. Field names other than buySell and variation keep their leading capitals, and the
 * accessors are named after them.
 */
public class AssetDTO {
    /**
     * Neither constructor sets this, buySell or variation, so a freshly built object needs a null
     * check before these are read.
     */
    private LastQuoteDTO LastQuote;
    private BuySellDTO buySell;
    /**
     * Kept apart from the VariationAbsolute and VariationPercent strings: setting one side never
     * updates the other.
     */
    private VariationDTO variation;

    private boolean CanNotify;
    private String Code;
    private Long CompanyId;
    private Long EnumDataType;
    private FinancialInfoDTO FinancialInfo;
    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show
     * through getFundamentalistInfo; the same holds for ProceedsInfo and ListNews.
     */
    private ArrayList<FundamentalistInfoDTO> FundamentalistInfo;
    private boolean IsSigned;
    private String Name;
    private ArrayList<ProceedsInfoDTO> ProceedsInfo;
    private QuoteInfoDTO QuoteInfo;
    private Long StockId;
    private String Time;
    /**
     * Value and both variation fields are text; this class never parses them, so a null or
     * non-numeric string comes back exactly as it was set.
     */
    private String Value;
    private String VariationAbsolute;
    private String VariationPercent;

    private ArrayList<NewsDTO> ListNews;

    public ArrayList<NewsDTO> getListNews() {
        return ListNews;
    }

    public void setListNews(ArrayList<NewsDTO> listNews) {
        ListNews = listNews;
    }

    public AssetDTO() {
    }

    /**
     * Copies each argument into the matching field, with fundamentalInfo going to
     * FundamentalistInfo. The four trailing String parameters (time, value, variationAbsolute,
     * variationPercent) share a type, so passing them out of order compiles and stores each value
     * in the wrong field.
     */
    public AssetDTO(boolean canNotify, String code, Long companyId, Long enumDataType, FinancialInfoDTO financialInfo, ArrayList<FundamentalistInfoDTO> fundamentalInfo, boolean isSigned, String name, ArrayList<ProceedsInfoDTO> proceedsInfo, QuoteInfoDTO quoteInfo, Long stockId, String time, String value, String variationAbsolute, String variationPercent) {
        CanNotify = canNotify;
        Code = code;
        CompanyId = companyId;
        EnumDataType = enumDataType;
        FinancialInfo = financialInfo;
        FundamentalistInfo = fundamentalInfo;
        IsSigned = isSigned;
        Name = name;
        ProceedsInfo = proceedsInfo;
        QuoteInfo = quoteInfo;
        StockId = stockId;
        Time = time;
        Value = value;
        VariationAbsolute = variationAbsolute;
        VariationPercent = variationPercent;
    }

    public boolean isCanNotify() {
        return CanNotify;
    }

    public void setCanNotify(boolean canNotify) {
        CanNotify = canNotify;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public Long getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(Long companyId) {
        CompanyId = companyId;
    }

    public Long getEnumDataType() {
        return EnumDataType;
    }

    public void setEnumDataType(Long enumDataType) {
        EnumDataType = enumDataType;
    }

    public FinancialInfoDTO getFinancialInfo() {
        return FinancialInfo;
    }

    public void setFinancialInfo(FinancialInfoDTO financialInfo) {
        FinancialInfo = financialInfo;
    }

    public ArrayList<FundamentalistInfoDTO> getFundamentalistInfo() {
        return FundamentalistInfo;
    }

    public void setFundamentalistInfo(ArrayList<FundamentalistInfoDTO> fundamentalistInfo) {
        FundamentalistInfo = fundamentalistInfo;
    }

    /**
     * The boolean accessors use the is/set style, so IsSigned is read with isSigned and written
     * with setSigned, and CanNotify with isCanNotify and setCanNotify.
     */
    public boolean isSigned() {
        return IsSigned;
    }

    public void setSigned(boolean signed) {
        IsSigned = signed;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public ArrayList<ProceedsInfoDTO> getProceedsInfo() {
        return ProceedsInfo;
    }

    public void setProceedsInfo(ArrayList<ProceedsInfoDTO> proceedsInfo) {
        ProceedsInfo = proceedsInfo;
    }

    public QuoteInfoDTO getQuoteInfo() {
        return QuoteInfo;
    }

    public void setQuoteInfo(QuoteInfoDTO quoteInfo) {
        QuoteInfo = quoteInfo;
    }

    public Long getStockId() {
        return StockId;
    }

    public void setStockId(Long stockId) {
        StockId = stockId;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getVariationAbsolute() {
        return VariationAbsolute;
    }

    public void setVariationAbsolute(String variationAbsolute) {
        VariationAbsolute = variationAbsolute;
    }

    public String getVariationPercent() {
        return VariationPercent;
    }

    public void setVariationPercent(String variationPercent) {
        VariationPercent = variationPercent;
    }

    public LastQuoteDTO getLastQuote() {
        return LastQuote;
    }

    public void setLastQuote(LastQuoteDTO lastQuote) {
        LastQuote = lastQuote;
    }

    public BuySellDTO getBuySell() {
        return buySell;
    }

    public void setBuySell(BuySellDTO buySell) {
        this.buySell = buySell;
    }

    public VariationDTO getVariation() {
        return variation;
    }

    public void setVariation(VariationDTO variation) {
        this.variation = variation;
    }
}
