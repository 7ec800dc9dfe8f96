// Stand-in for FreshchatUser of the Freshchat chat SDK, which no registry serves: the chat user's details.
package com.freshchat.consumer.sdk;

public class FreshchatUser {

    private String firstName, email, phoneCountryCode, phone;

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public FreshchatUser setPhone(String phoneCountryCode, String phone) {
        this.phoneCountryCode = phoneCountryCode;
        this.phone = phone;
        return this;
    }
}
