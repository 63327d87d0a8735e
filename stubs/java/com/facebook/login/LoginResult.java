// Stand-in for the Facebook SDK login result.
package com.facebook.login;

public class LoginResult {
}
