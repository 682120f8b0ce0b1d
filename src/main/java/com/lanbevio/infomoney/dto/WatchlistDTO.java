/*
 * Bundles three lists for one watchlist: assigned companies, cached quotes and stock ids. The
 * constructor and setters keep the very list objects they receive, and the getters hand those same
 * objects back, so a change made through any reference shows in this object. After the empty
 * constructor all three are null.
 */
package com.lanbevio.infomoney.dto;

import java.util.ArrayList;

public class WatchlistDTO {

    private ArrayList<AssignedCompaniesDTO> AssignedCompanies;
    private ArrayList<CachedQuotesDTO> CachedQuotes;
    private ArrayList<String> StocksIds;

    public WatchlistDTO() {
    }

    public WatchlistDTO (ArrayList<AssignedCompaniesDTO> assignedCompanies, ArrayList<CachedQuotesDTO> cachedQuotes, ArrayList<String> stockIds) {
        this.AssignedCompanies = assignedCompanies;
        this.CachedQuotes = cachedQuotes;
        this.StocksIds = stockIds;
    }

    public ArrayList<AssignedCompaniesDTO> getAssignedCompanies() {
        return AssignedCompanies;
    }

    public void setAssignedCompanies(ArrayList<AssignedCompaniesDTO> assignedCompanies) {
        AssignedCompanies = assignedCompanies;
    }

    public ArrayList<CachedQuotesDTO> getCachedQuotes() {
        return CachedQuotes;
    }

    public void setCachedQuotes(ArrayList<CachedQuotesDTO> cachedQuotes) {
        CachedQuotes = cachedQuotes;
    }

    public ArrayList<String> getStocksIds() {
        return StocksIds;
    }

    public void setStocksIds(ArrayList<String> stocksIds) {
        StocksIds = stocksIds;
    }
}
