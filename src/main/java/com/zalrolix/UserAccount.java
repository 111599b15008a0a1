package com.zalrolix;

/**
 * The signed-in user as the MyDeals screens know them.
 */
public class UserAccount {
    public String accountName;
    public String lastName;
    public String accountNumber;
}
