// Stand-in for the liquid sign-in service: hands out a new guest account id.
package com.liquid.signin;

import java.util.UUID;

public class SignIn {
    public static String signIn() {
        return "guest_" + UUID.randomUUID().toString().substring(0, 8);
    }
}
