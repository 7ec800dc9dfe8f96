package com.evravan.jewelflowpro.feature_account;

/**
 * The account screen opened when the setting is_new_account is not "yes"; it is the same screen
 * as MyAccountActivityNew.
 */
public class MyAccountActivity extends MyAccountActivityNew {
}
