/*
 * Wraps a single list of Strings named myAccount; the no-arg constructor leaves it null, and the
 * getter returns the stored list itself, not a copy.
 */
package com.lanbevio.infomoney.dto;

import java.util.List;

public class RoleDto {

    private List<String> myAccount;

    public RoleDto() {

    }

    public RoleDto(List<String> myAccount){
        this.myAccount = myAccount;
    }

    public List<String> getMyAccount() {
        return myAccount;
    }

    public void setMyAccount(List<String> myAccount) {
        this.myAccount = myAccount;
    }
}
