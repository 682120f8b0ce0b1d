package com.lanbevio.infomoney.watchlist.dto;

import com.lanbevio.infomoney.dto.AssetSearchDTO;

/**
 * One result of the watchlist's asset search: the asset, whether this device has its company's
 * price alert on (Signed) and whether it is already in the wallet searched from (Added).
 */
public class SearchAssetDto extends AssetSearchDTO {

    private boolean Signed;
    private boolean Added;

    public boolean getSigned() {
        return Signed;
    }

    public void setSigned(boolean signed) {
        Signed = signed;
    }

    public boolean getAdded() {
        return Added;
    }

    public void setAdded(boolean added) {
        Added = added;
    }
}
