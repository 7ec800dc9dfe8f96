package com.evravan.jewelflowpro.feature_account;

/**
 * Only the type of RegistrationActivity's unused "register" field; nothing creates one.
 */
public class FullscreenRegister {
}
