/*
 * Pairs a company id with its name as plain, unvalidated fields.
 */
package com.lanbevio.infomoney.dto;

public class AssignedCompaniesDTO {

    private Long CompanyId;
    private String CompanyName;

    /**
     * Package-private, so code outside this package cannot create instances with new.
     */
    AssignedCompaniesDTO() { }

    public Long getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(Long companyId) {
        CompanyId = companyId;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }
}
