/*
 * Plain mutable holder for an account's name, status text, status icon resource and whether the
 * account can be selected.
 */
package com.lanvino.voip.ui.main.dialer;

public class AccountInfo
{
    public String accountName = "";
    public String accountStatus = "";
    public int accountStatusIconResId;
    public boolean isAccountSelectionPossible;
}
