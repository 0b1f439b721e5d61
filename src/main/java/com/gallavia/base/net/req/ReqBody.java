/*
 * Request body types; Login carries username and password strings.
 */
package com.gallavia.base.net.req;

public class ReqBody {
    public static class Login {
        public String username;
        public String password;
    }

}
