/*
 * Holds one asset search result as plain fields, each returned exactly as last set, with no
 * validation or conversion.
 */
package com.lanbevio.infomoney.dto;

public class AssetSearchDTO {
    private String Code;
    private Long CompanyId;
    /**
     * Id and CompanyId are boxed Long and read null when unset, while Lot and TypeId are primitive
     * int and read 0, so an unset int cannot be told apart from a real 0.
     */
    private Long Id;
    /**
     * Uses the boolean accessor style, so the pair is isActive and setActive rather than
     * isIsActive and setIsActive.
     */
    private boolean IsActive;
    private int Lot;
    private String Name;
    /**
     * SectorName is typed Object, so a reader must check its runtime type before casting; no code
     * here reads it.
     */
    private Object SectorName;
    private int TypeId;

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

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public int getLot() {
        return Lot;
    }

    public void setLot(int lot) {
        Lot = lot;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Object getSectorName() {
        return SectorName;
    }

    public void setSectorName(Object sectorName) {
        SectorName = sectorName;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }
}
