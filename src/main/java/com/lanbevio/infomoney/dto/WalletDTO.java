/*
 * Carries one wallet's attributes, filled either at once by the nine-argument constructor or field
 * by field through setters after the empty one. Each argument goes straight into the matching
 * capitalized field with no validation. Ids and the e-mail flag stay as boxed Long values, so any
 * of them can be null.
 */
package com.lanbevio.infomoney.dto;

public class WalletDTO {

    private String Description;
    private Long Id;
    private String IndiceName;
    /**
     * A Long rather than a boolean, so it is null until set, and callers must allow for that
     * before unboxing.
     */
    private Long IsSendEmail;

    /**
     * Primitive, so unlike the Long fields it is false, not null, after the empty constructor; its
     * accessors are isToday and setToday.
     */
    private boolean IsToday;
    private Long MarketId;
    private String Name;
    private String Order;
    private Long StockTypeId;

    public WalletDTO() {
    }

    public WalletDTO(String description, Long id, String indiceName, Long isSendEmail, boolean isToday, Long marketId, String name, String order, Long stockTypeId) {
        this.Description = description;
        this.Id = id;
        this.IndiceName = indiceName;
        this.IsSendEmail = isSendEmail;
        this.IsToday = isToday;
        this.MarketId = marketId;
        this.Name = name;
        this.Order = order;
        this.StockTypeId = stockTypeId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getIndiceName() {
        return IndiceName;
    }

    public void setIndiceName(String indiceName) {
        IndiceName = indiceName;
    }

    public Long getIsSendEmail() {
        return IsSendEmail;
    }

    public void setIsSendEmail(Long sendEmail) {
        IsSendEmail = sendEmail;
    }

    public boolean isToday() {
        return IsToday;
    }

    public void setToday(boolean today) {
        IsToday = today;
    }

    public Long getMarketId() {
        return MarketId;
    }

    public void setMarketId(Long marketId) {
        MarketId = marketId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOrder() {
        return Order;
    }

    public void setOrder(String order) {
        Order = order;
    }

    public Long getStockTypeId() {
        return StockTypeId;
    }

    public void setStockTypeId(Long stockTypeId) {
        StockTypeId = stockTypeId;
    }
}
